/*
 * Keeps the latest instance in a static field and drops both scratch arrays when onClear runs.
 */
package unnamed;

public class ScratchBuffers extends ResourcePack
{
    public static ScratchBuffers instance;
    private char[] chars;
    private byte[] bytes;

    public ScratchBuffers()
    {
        instance = this;
    }

    @Override
    void onClear()
    {
        chars = null;
        bytes = null;
    }
}
