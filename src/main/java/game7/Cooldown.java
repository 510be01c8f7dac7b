/*
 * Keeps per-id timers in the player's shared buff table: getCooldown makes an entry the first time
 * an id is looked up, and isReady is true once remaining is zero or below.
 */
package game7;

public final class Cooldown {

	public long time;
    public int remaining = 0;
    public int stage;
    
    public final boolean isReady() {
        if (this.remaining > 0) {
            return false;
        }
        return true;
    }

    public static Cooldown getCooldown(int id) {
        Cooldown cooldown;
        
        if ((cooldown = (Cooldown) PlayerCharacter.buffTable.get(String.valueOf(id))) == null) {
        	cooldown = new Cooldown();
        	// A new entry starts below zero, so isReady is true at once.
        	cooldown.remaining = -150;
        	cooldown.stage = 0;
        	cooldown.time = MainCanvas.frameTime;
        	
            PlayerCharacter.buffTable.put(String.valueOf(id), cooldown);
        }
        return cooldown;
    }
}
