/*
 * Saves queued images on a background thread: start spawns a thread running run, which writes each
 * BlobRecord in imageSaveQueue by code through ImageCache.saveImage, then each in
 * namedImageSaveQueue by name through saveImageByName, sleeping 5 ms after each entry. Both queues
 * are static and built in the static initializer, so every Vitals instance shares them; after
 * clears they are null until cinitclone runs again.
 */
package game5;

public final class Vitals implements Runnable
{

    public static ObjectList imageSaveQueue;
    public static ObjectList namedImageSaveQueue;

    static
    {
        Static.regClass(60);
        cinitclone();
    }

    public Vitals()
    {
    }

    public final void run()
    {
        BlobRecord entry;
        while(imageSaveQueue.size() > 0)
        {
            try
            {
                // saveImage catches its own save errors, so the head entry is removed after each try.
                entry = (BlobRecord)imageSaveQueue.get(0);
                ImageCache.saveImage(entry.data, entry.code);
                imageSaveQueue.removeAt(0);
                Thread.sleep(5L);
            }
            catch(Exception e)
            {
            }
        }

        // The first queue is fully drained before this one starts, so entries added to the first
        // queue while this loop runs wait for a later run.
        while(namedImageSaveQueue.size() > 0)
        {
            try
            {
                entry = (BlobRecord)namedImageSaveQueue.get(0);
                ImageCache.saveImageByName(entry.data, entry.name);
                namedImageSaveQueue.removeAt(0);
                Thread.sleep(5L);
            }
            catch(Exception e)
            {
            }
        }

    }

    public final void start()
    {
        (new Thread(this)).start();
    }

    /**
     * Drops the images still waiting to be saved; LoadingScreen calls it when a load starts.
     */
    public final void clear()
    {
        imageSaveQueue.clear();
        namedImageSaveQueue.clear();
    }

    public static void clears() { imageSaveQueue = null; namedImageSaveQueue = null; }

    public static void cinitclone() { imageSaveQueue = (new ObjectList("vecSaveImage")); new ObjectList("vecSaveCharPart"); namedImageSaveQueue = (new ObjectList("vecImageBg")); }



}
