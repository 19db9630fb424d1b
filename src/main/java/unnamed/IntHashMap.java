package unnamed;

/**
 * this class use int as the key
 * 
 */
public class IntHashMap
{
	/**
	 * count 
	 * a counter to hold the number of elements in table
	 */
	private int count;

	/**
	 * threshold 
	 * number of elements at which the table is rehashed.
	 */
	private int threshold;

	/** 
	 * ListNode
	 * array of "buckets"
	 */
	private ListNode[] table;

	/**
	 * Constructor
	 *
	 * @param initialCapacity
	 * initial capacity of the table
	*/
	public IntHashMap(int initialCapacity)
	{
		// Capacity is at least 1, so the modulo in put/get never divides by zero; the threshold is
		// 75% of capacity.
		count = 0;

		// Separately chained int-keyed map; null values are stored as given, so a null from get
		// does not tell a missing key from a null value.
		int i = Math.max(1, initialCapacity);
		table = new ListNode[i];
		threshold = i * 3 >> 2;
	}

	/**
	 * Increases the capacity of, and internally reorganizes, the object
	*/
	private void rehash()
	{
		/* backup current table and length*/
		int oldLength = table.length;
		ListNode[] tableOld = table;

		/* create a new table with a size larger than before*/
		int newLength = oldLength * 2 + 1;
		ListNode[] tableNew = new ListNode[newLength];
		threshold = newLength * 3 >> 2;
		table = tableNew;
		
		/* rehash values*/
		while (oldLength-- > 0) 
		{
			for (ListNode objlnkNode = tableOld[oldLength]; objlnkNode != null; ) 
			{
				ListNode objlnkTemp = objlnkNode;
				objlnkNode = objlnkNode.next;

				/* Calculate the new index on hashtable */
				int k = (objlnkTemp.key & 0x7fffffff) % newLength;
				
				/* insert the node into the new table */
				objlnkTemp.next = tableNew[k];
				tableNew[k] = objlnkTemp;
			}
		}
	}

	/**
	 * Maps the specified key to the specified element in the object
	 */
	public Object put(int i, Object obj)
	{
		// An existing key is replaced without growth, so count only tracks distinct keys.
		ListNode[] ai = table;
		
		/* Calculate index */
		int k = (i & 0x7fffffff) % ai.length;
		
		/* Check if the entity is already has node exist */
		for (ListNode node = ai[k]; node != null; node = node.next)
		{
			/* If node already exist, overwrite it */
			if (node.key == i)
			{
				Object obj1 = node.value;
				node.value = obj;
				return obj1;
			}
		}
		
		/* Check if we need a rehash, to increase acc speed */
		if (count >= threshold)
		{
			rehash();
			return put(i, obj);
		}
		
		/* If rehash is not necessary, or if the node does not yet exist, then we create a new node */
		ListNode objlnkNode = new ListNode();		
		objlnkNode.key = i;
		objlnkNode.value = obj;
		objlnkNode.next = ai[k];
		ai[k] = objlnkNode;
		++count;
		
		return null;
	}

	/**
	 * Returns the value requested with the specified key in the object
	*/
	public Object get(int i)
	{
		ListNode[] ai = table;
		int k = (i & 0x7fffffff) % ai.length;
		
		for (ListNode objlnkNode = ai[k]; objlnkNode != null; objlnkNode = objlnkNode.next)
		{
			if (objlnkNode.key == i)
			{
				return objlnkNode.value;
			}
		}
		
		return null;
	}
}
