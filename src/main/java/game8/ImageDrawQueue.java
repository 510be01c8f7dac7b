package game8;

/**
 * Writes the queued images one at a time on a background thread. Entries with a key are written
 * first, then entries with a name.
 */
public final class ImageDrawQueue implements Runnable
{

    public static ItemList saveImages;
    public static ItemList bgImages;

    static
    {
        Static.regClass(60);
        cinitclone();
    }

    public ImageDrawQueue()
    {
    }

    public final void run()
    {
        ResourceEntry entry;
        while(saveImages.size() > 0)
        {
            try
            {
                // The entry is removed only after a successful save, so an entry whose save keeps
                // failing stays at the head and is retried forever.
                entry = (ResourceEntry)saveImages.get(0);
                ImageCache.saveImage(entry.data, entry.key);
                saveImages.removeAt(0);
                // The short sleep between writes gives up the CPU so other threads can run while
                // the queue drains.
                Thread.sleep(5L);
            }
            catch(Exception exception)
            {
            }
        }

        while(bgImages.size() > 0)
        {
            try
            {
                entry = (ResourceEntry)bgImages.get(0);
                ImageCache.saveImageByName(entry.data, entry.name);
                bgImages.removeAt(0);
                Thread.sleep(5L);
            }
            catch(Exception exception1)
            {
            }
        }

    }

    public final void start()
    {
        (new Thread(this)).start();
    }

    public static void clears() { saveImages = null; bgImages = null; }

    /**
     * The list named vecSaveCharPart is built here but never stored.
     */
    public static void cinitclone() { saveImages = (new ItemList("vecSaveImage")); new ItemList("vecSaveCharPart"); bgImages = (new ItemList("vecImageBg")); }



}
