/*
 * Background worker that writes queued images through ResourceLoader.saveImageByName. start3
 * launches a thread that executes run, which first empties saveImageQueue, saving each entry under
 * its id, then empties bgImageQueue, saving each entry under its name.
 */
package game4;

public final class Vitals implements Runnable
{
    public static ObjectList saveImageQueue;
    public static ObjectList bgImageQueue;
    
    /**
     * Each queue is checked only in its own loop, so entries added to saveImageQueue after that
     * loop has ended wait for the next run. Exceptions from a save or from the 5 ms pause are
     * swallowed, and the loop moves on to the next entry.
     */
    public void run() {
    	while(saveImageQueue.size() > 0) {
    		try {
    			final ImageTask imageTask = (ImageTask)saveImageQueue.get(0);
                try {
    			    ResourceLoader.saveImageByName(imageTask.data, imageTask.id);
                } finally {
                    // The head is removed once its save returns or fails, so an entry is not
                    // dropped before saving.
                    saveImageQueue.removeAt(0);
                }
                Thread.sleep(5L);
    		} catch (Exception e) {}
    	}
    	
    	while (bgImageQueue.size() > 0) {
            try {
            	final ImageTask imageTask = (ImageTask)bgImageQueue.get(0);
                try {
    			    ResourceLoader.saveImageByName(imageTask.data, imageTask.name);
                } finally {
                    bgImageQueue.removeAt(0);
                }
                Thread.sleep(5L);
            }
            catch (final Exception ex3) {}
        }
    }
    
    static {
Static.regClass(60);
Vitals.cinitclone();
    }
    
    public Vitals() {
    }
    
    public void start3() {
        new Thread(this).start();
    }
	
	/**
	 * Called from the static initializer, so both queues exist once the class loads; clears sets
	 * them back to null.
	 */
	public static void cinitclone() {
		saveImageQueue = new ObjectList("vecSaveImage");
		new ObjectList("vecSaveCharPart");
		bgImageQueue = new ObjectList("vecImageBg");
	}
	
	public static void clears() {
		saveImageQueue = null;
		bgImageQueue = null;
	}
}
