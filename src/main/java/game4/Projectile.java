/*
 * ChatScreen of type 3 with lifetime 10; the other arguments pass straight to the parent.
 */
package game4;

public final class Projectile extends ChatScreen {

   public Projectile( String name, int dmg, ObjectList arr ) {

      super( (byte) 3, name, dmg, arr );
      this.lifetime = 10;
   }
}
