/*
 * Keeps string-keyed caches of images, one ValueStore per category or id range, and hands out
 * TimedRef holders that painters check each frame. getImage and getImageByName look a key up,
 * create and store a holder on a miss (trying a bundled PNG first for some categories), stamp it
 * with the current frame time in seconds, and re-request a still-missing image from Network once
 * every 200 lookups. putImage and putImageById fill holders when image data arrives, and
 * clearOldEntries evicts holders unused for over 600 seconds. cinitclone builds every store;
 * clears nulls them all, so cinitclone must run again before any other call.
 */
package game9;

import com.team.sttt3.GameMidlet;

import java.util.Enumeration;

public final class ImageCache {
	/**
	 * Stores named by a number hold ids from that bound up to the next bound; putImageById keys
	 * each entry by the id minus the bound of its store.
	 */
	public static ValueStore cacheBase;
	public static ValueStore cache1000;
	public static ValueStore cache2000;
	public static ValueStore cache3000;
	public static ValueStore cache4000;
	public static ValueStore cache4500;
	public static ValueStore cache5000;
	public static ValueStore cache7000;
	/**
	 * Receives putImage entries for any category without its own store.
	 */
	public static ValueStore cacheGeneric;
	public static ValueStore cache9000;
	public static ValueStore cache10000;
	public static ValueStore cache13000;
	public static ValueStore cacheType11;
	public static ValueStore cacheType12;
	public static ValueStore cacheType14;
	public static ValueStore cache17000;
	public static ValueStore cache18000;
	public static ValueStore cacheType30;
	private static ValueStore cacheType31;
	private static ValueStore cacheType32;
	private static ValueStore cacheType33;

	static {
		Static.regClass(68);
		cinitclone();
	}

	/**
	 * Replaces every store with a new empty one, dropping all cached holders; every other method
	 * dereferences these fields, so this must have run since the last clears.
	 */
	public static void cinitclone() {
		cacheBase = new ValueStore();
		cache1000 = new ValueStore();
		cache2000 = new ValueStore();
		cache3000 = new ValueStore();
		cache4000 = new ValueStore();
		cache4500 = new ValueStore();
		cache5000 = new ValueStore();
		cache7000 = new ValueStore();
		cacheGeneric = new ValueStore();
		cache9000 = new ValueStore();
		cache10000 = new ValueStore();
		cache13000 = new ValueStore();
		cacheType11 = new ValueStore();
		cacheType12 = new ValueStore();
		cacheType14 = new ValueStore();
		cache17000 = new ValueStore();
		cache18000 = new ValueStore();
		cacheType30 = new ValueStore();
		cacheType31 = new ValueStore();
		cacheType32 = new ValueStore();
		cacheType33 = new ValueStore();
	}

	/**
	 * The key is the decimal text of imageId, and a holder is stored even when no image loaded, so
	 * later calls reuse it and count misses instead of reloading. Area 1 first tries the bundled
	 * resource path; any other area, or a missing resource, goes to loadImageData.
	 */
	public static TimedRef getImage(byte areaId, short imageId, ValueStore cache) {
		TimedRef ref;
		if ((ref = (TimedRef) cache.get((new StringBuffer()).append(imageId).toString())) == null) {
			ref = new TimedRef();
			GameImage image;
			if (areaId == 1 && (image = GameImage.loadImage((new StringBuffer("/mon/mon_")).append(imageId)
					.append(".png").toString())) != null) {
				ref.target = image;
			} else {
				ref.target = loadImageData(areaId, imageId);
			}

			cache.put((new StringBuffer()).append(imageId).toString(), ref);
		}

		// Stamped in whole seconds on every lookup, so an image that is still being asked for
		// never reaches the age at which clearOldEntries drops it.
		ref.timestamp = GameCanvas.lastFrameMillis / 1000L;
		// Each lookup of a missing image adds one to count; on reaching 200 the request is sent
		// again and count restarts at 0, so a caller asking every frame re-requests once per 200
		// frames.
		if (ref.target == null) {
			++ref.count;
			if (ref.count >= 200) {
				Network.getInstance().requestImage(areaId, imageId);
				ref.count = 0;
			}
		}

		return ref;
	}

	/**
	 * Entries are keyed by name alone, while prefix only shapes the resource path, so two prefixes
	 * with the same name share one holder in a given store. Categories 8, 14 and 30 to 33 try the
	 * resource path first.
	 */
	public static TimedRef getImageByName(byte categoryId, String prefix, String name, ValueStore cache) {
		String path = (new StringBuffer(String.valueOf(prefix))).append(name).append(".png").toString();
		TimedRef ref;
		if ((ref = (TimedRef) cache.get((new StringBuffer()).append(name).toString())) == null) {
			ref = new TimedRef();
			boolean needsData = true;
			if (categoryId == 12) {
				if (!prefix.equals("")) {

				}
			} else if (categoryId == 8 || categoryId == 14) {
				GameImage image;
				if ((image = GameImage.loadImage(path)) != null) {
					ref.target = image;
					needsData = false;
				}
			} else if (categoryId == 30 || categoryId == 31 || categoryId == 32 || categoryId == 33) {
				GameImage image;
				if ((image = GameImage.loadImage(path)) != null) {
					ref.target = image;
					needsData = false;
				}
			}

			// Still true when the category has no resource lookup or the resource failed to load.
			if (needsData) {
				ref.target = loadImageDataByName(categoryId, name);
			}

			cache.put((new StringBuffer()).append(name).toString(), ref);
		}

		ref.timestamp = GameCanvas.lastFrameMillis / 1000L;
		if (ref.target == null) {
			++ref.count;
			if (ref.count >= 200) {
				Network.getInstance().requestImage(categoryId, name);
				ref.count = 0;
			}
		}
		return ref;
	}

	private static GameImage loadImageData(byte categoryId, short imageId) {
		byte[] bytes = null;
		offsetId(categoryId, imageId);
		if (bytes == null) {
			Network.getInstance().requestImage(categoryId, imageId);
			return null;
		} else {
			try {
				return GameImage.fromBytes(bytes);
			} catch (Exception e) {
				Network.getInstance().requestImage(categoryId, imageId);
				return null;
			}
		}
	}

	private static GameImage loadImageDataByName(byte categoryId, String name) {
		byte[] bytes = null;
		if (bytes == null) {
			Network.getInstance().requestImage(categoryId, name);
			return null;
		} else {
			try {
				return GameImage.fromBytes(bytes);
			} catch (Exception e) {
				Network.getInstance().requestImage(categoryId, name);
				return null;
			}
		}
	}

	public static boolean isEnabled() {
		return false;
	}

	/**
	 * Saves under "SUB_image" followed by the id; saveImageRmsByName uses the same prefix with a
	 * name, so a name equal to an id's digits writes the same record. Failures are printed, not
	 * thrown.
	 */
	public static void saveImageRms(byte[] bytes, short imageId) {
		try {
			GameMidlet.saveRecord((new StringBuffer("SUB_image")).append(imageId).toString(), bytes);
			(new StringBuffer("-----save rms:SUB_image")).append(imageId).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void saveImageRmsByName(byte[] bytes, String name) {
		try {
			GameMidlet.saveRecord((new StringBuffer("SUB_image")).append(name).toString(), bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keys are collected first and removed in a second pass so the table is not changed while its
	 * key enumeration is running. With the clock at 1601 s, a holder stamped 1000 goes (601 > 600)
	 * and one stamped 1001 stays.
	 */
	public static void clearOldEntries(ValueStore cache, int maxAgeSecs) {
		ObjectList expired = new ObjectList("checkDelHash");
		Enumeration keys = cache.entries.keys();

		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			TimedRef ref = (TimedRef) cache.get(key);
			if (GameCanvas.lastFrameMillis / 1000L - ref.timestamp > 600L) {
				expired.add(key);
			}
		}

		for (int index = 0; index < expired.size(); ++index) {
			String key = (String) expired.get(index);
			cache.entries.remove(key);
		}

	}

	/**
	 * Categories 30 to 33, 14, 12 and 11 each have their own store; any other category goes to
	 * cacheGeneric. A fresh TimedRef replaces any holder already under the key, which also
	 * restarts its miss count.
	 */
	public static void putImage(byte categoryId, GameImage image, String indexId) {
		if (categoryId == 30) {
			cacheType30.put((new StringBuffer()).append(indexId).toString(), new TimedRef(image));
		} else if (categoryId == 31) {
			cacheType31.put((new StringBuffer()).append(indexId).toString(), new TimedRef(image));
		} else if (categoryId == 32) {
			cacheType32.put((new StringBuffer()).append(indexId).toString(), new TimedRef(image));
		} else if (categoryId == 33) {
			cacheType33.put((new StringBuffer()).append(indexId).toString(), new TimedRef(image));
		} else if (categoryId == 14) {
			cacheType14.put((new StringBuffer()).append(indexId).toString(), new TimedRef(image));
		} else if (categoryId == 12) {
			cacheType12.put((new StringBuffer()).append(indexId).toString(), new TimedRef(image));
		} else if (categoryId == 11) {
			cacheType11.put((new StringBuffer()).append(indexId).toString(), new TimedRef(image));
		} else {
			cacheGeneric.put((new StringBuffer()).append(indexId).toString(), new TimedRef(image));
		}

	}

	/**
	 * Bounds are checked from the highest down, so an id falls into the largest bound it reaches:
	 * 4750 is stored in cache4500 under "250", and 999 in cacheBase under "999".
	 */
	public static void putImageById(GameImage image, short imageId) {
		if (imageId >= 18000) {
			cache18000.put((new StringBuffer()).append(imageId - 18000).toString(), new TimedRef(image));
		} else if (imageId >= 17000) {
			cache17000.put((new StringBuffer()).append(imageId - 17000).toString(), new TimedRef(image));
		} else if (imageId >= 13000) {
			cache13000.put((new StringBuffer()).append(imageId - 13000).toString(), new TimedRef(image));
		} else if (imageId >= 10000) {
			cache10000.put((new StringBuffer()).append(imageId - 10000).toString(), new TimedRef(image));
		} else if (imageId >= 9000) {
			cache9000.put((new StringBuffer()).append(imageId - 9000).toString(), new TimedRef(image));
		} else if (imageId >= 7000) {
			cache7000.put((new StringBuffer()).append(imageId - 7000).toString(), new TimedRef(image));
		} else if (imageId >= 5000) {
			cache5000.put((new StringBuffer()).append(imageId - 5000).toString(), new TimedRef(image));
		} else if (imageId >= 4500) {
			cache4500.put((new StringBuffer()).append(imageId - 4500).toString(), new TimedRef(image));
		} else if (imageId >= 4000) {
			cache4000.put((new StringBuffer()).append(imageId - 4000).toString(), new TimedRef(image));
		} else if (imageId >= 3000) {
			cache3000.put((new StringBuffer()).append(imageId - 3000).toString(), new TimedRef(image));
		} else if (imageId >= 2000) {
			cache2000.put((new StringBuffer()).append(imageId - 2000).toString(), new TimedRef(image));
		} else if (imageId >= 1000) {
			cache1000.put((new StringBuffer()).append(imageId - 1000).toString(), new TimedRef(image));
		} else {
			cacheBase.put((new StringBuffer()).append(imageId).toString(), new TimedRef(image));
		}

	}

	/**
	 * Builds the combined ids that putImageById splits back apart: category 5 with id 250 gives
	 * 4750. Category 15 maps into the 17000 range, and no category maps to 18000. A sum above
	 * 32767 wraps negative in the short cast, and putImageById would then file it in cacheBase.
	 */
	public static short offsetId(byte categoryId, short imageId) {
		if (categoryId == 15) {
			return (short) (imageId + 17000);
		} else if (categoryId == 13) {
			return (short) (imageId + 13000);
		} else if (categoryId == 10) {
			return (short) (imageId + 10000);
		} else if (categoryId == 9) {
			return (short) (imageId + 9000);
		} else if (categoryId == 7) {
			return (short) (imageId + 7000);
		} else if (categoryId == 6) {
			return (short) (imageId + 5000);
		} else if (categoryId == 5) {
			return (short) (imageId + 4500);
		} else if (categoryId == 4) {
			return (short) (imageId + 4000);
		} else if (categoryId == 3) {
			return (short) (imageId + 3000);
		} else if (categoryId == 2) {
			return (short) (imageId + 2000);
		} else if (categoryId == 1) {
			return (short) (imageId + 1000);
		} else {
			return imageId;
		}
	}

	/**
	 * After this, any lookup or put throws NullPointerException until cinitclone runs.
	 */
	public static void clears() {
		cacheBase = 	null ;
		cache1000 = 	null ;
		cache2000 = 	null ;
		cache3000 = 	null ;
		cache4000 = 	null ;
		cache4500 = 	null ;
		cache5000 = 	null ;
		cache7000 = 	null ;
		cacheGeneric = 	null ;
		cache9000 = 	null ;
		cache10000 = 	null ;
		cache13000 = 	null ;
		cacheType11 = 	null ;
		cacheType12 = 	null ;
		cacheType14 = 	null ;
		cache17000 = 	null ;
		cache18000 = 	null ;
		cacheType30 = 	null ;
		cacheType31 = 	null ;
		cacheType32 = 	null ;
		cacheType33 = 	null ;
	}
}
