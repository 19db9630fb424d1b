/*
 * Singly linked node holding an int key, a value and the next node.
 */
package unnamed;

class ListNode
{
    int key;
    Object value;
    ListNode next;
}
