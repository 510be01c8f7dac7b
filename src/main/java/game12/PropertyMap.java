/*
 * Stores objects under string keys in a public Hashtable; set removes any existing key before
 * putting the new value.
 */
package game12;

import java.util.Hashtable;

public final class PropertyMap {

   public Hashtable map = new Hashtable();

   public final Object get(String key) {
      return this.map.get(key);
   }

   public final void set(String key, Object value) {
       if(this.map.containsKey(key)) {
           this.map.remove(key);
       }

       this.map.put(key, value);
   }
}
