/*
 * Plays media through a MediaPlayerWrapper backend built from a raw resource id or a file path,
 * and can delete that file on close; its state comes from the backend.
 */
package unnamed;

import java.io.File;

public class CachedMediaPlayer extends BasePlayer {
    private final String filePath;
    private final boolean deleteOnClose;
    private final Closable backend;

    protected CachedMediaPlayer(int resourceId, String type, int id) {
        super(type, id);
        this.filePath = null;
        this.deleteOnClose = false;
        backend = new MediaPlayerWrapper(this, type, resourceId);
    }

    protected CachedMediaPlayer(String path, String type, int id, boolean deletePath) {
        super(type, id);
        this.filePath = path;
        this.deleteOnClose = deletePath;
        backend = new MediaPlayerWrapper(this, type, path);
    }

    @Override
    protected void doClose() {
        boolean shouldDelete = false;

        // Only a backend whose state is not 0 is closed, and the file is deleted only after such a
        // close when deletePath was true.
        if (getState() != 0) {
            backend.close();
            shouldDelete = true;
        }

        if (shouldDelete && deleteOnClose) {
            File file = new File(filePath);
            file.delete();
        }
    }

    @Override
    public long adjust(long time) {
        try {
            checkMediaTime(time);
        } catch (Throwable ex) {
            ex.printStackTrace();
            // A failed time check is printed and yields 0.
            time = 0;
        }
        return time;
    }

    @Override
    protected void doDeallocate() {
    }

    @Override
    protected void doStart() {
        if (getState() != 400) {
            // Passes true only when the last loop count set was -1; nothing happens in state 400.
            backend.setEnabled(currentState == -1);
        }
    }

    @Override
    protected void doStop() {
        backend.isVisible();
    }

    @Override
    public void setLoopCount(int count) {
        checkLoopCount(count);
        currentState = count;
    }

    @Override
    public int getState() {
        // Reports 100 while backend is still null.
        return (backend != null) ? backend.getState() : 100;
    }
}
