/*
 * Holds static byte tables, each an array of rows, and hands one out by location type. cinitclone
 * fills them when the class is first initialised, after registering with Static. getTable returns
 * the shared arrays themselves, so a caller that writes into a row changes it for every later
 * caller.
 */
package game8;

public final class TileTables
{

    /**
     * Row lengths differ between tables and within them, so readers must use each row's own
     * length.
     */
    private static byte groundTiles[][];
    private static byte wallTiles[][];
    private static byte waterTiles[][];
    private static byte roadTiles[][];
    private static byte forestTiles[][];
    private static byte mountainTiles[][];
    private static byte bridgeTiles[][];
    private static byte shoreTiles[][];
    private static byte cityTiles[][];
    private static byte roadsideTiles[][];

    static
    {
        Static.regClass(57);
        cinitclone();
    }

    public static void cinitclone()
    {
        // groundTiles, roadTiles and forestTiles hold identical values but are separate arrays.
        groundTiles = (new byte[][] {
            new byte[] {
                0, 0, 0, 0, 1, 1, 1, 1
            }, new byte[] {
                1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 
                2, 2, 2, 2, 2, 2
            }, new byte[] {
                3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 
                4, 4, 4, 4, 4, 4
            }
        });
        wallTiles = (new byte[][] {
            new byte[] {
                0, 0, 0, 0, 1, 1, 1, 1
            }, new byte[] {
                1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 
                2, 2, 2, 2, 2, 2
            }, new byte[] {
                3, 3, 3, 3
            }
        });
        waterTiles = (new byte[][] {
            new byte[] {
                0, 0, 0, 0, 1, 1, 1, 1
            }, new byte[] {
                1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 
                2, 2, 2, 2, 2, 2
            }, new byte[] {
                0, 0, 0, 0, 1, 1, 1, 1
            }
        });
        roadTiles = (new byte[][] {
            new byte[] {
                0, 0, 0, 0, 1, 1, 1, 1
            }, new byte[] {
                1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 
                2, 2, 2, 2, 2, 2
            }, new byte[] {
                3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 
                4, 4, 4, 4, 4, 4
            }
        });
        forestTiles = (new byte[][] {
            new byte[] {
                0, 0, 0, 0, 1, 1, 1, 1
            }, new byte[] {
                1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 
                2, 2, 2, 2, 2, 2
            }, new byte[] {
                3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 
                4, 4, 4, 4, 4, 4
            }
        });
        // All three rows are the same 16 entries.
        mountainTiles = (new byte[][] {
            new byte[] {
                0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 
                3, 3, 4, 4, 4, 4
            }, new byte[] {
                0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 
                3, 3, 4, 4, 4, 4
            }, new byte[] {
                0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 
                3, 3, 4, 4, 4, 4
            }
        });
        // The rows here have 8, 10 and 6 entries.
        bridgeTiles = (new byte[][] {
            new byte[] {
                3, 3, 3, 3, 4, 4, 4, 4
            }, new byte[] {
                0, 0, 1, 1, 2, 2, 1, 1, 0, 0
            }, new byte[] {
                3, 3, 3, 5, 5, 5
            }
        });
        // Each new byte[1] row holds a single zero, because Java zero-fills new arrays.
        shoreTiles = (new byte[][] {
            new byte[1], new byte[1], new byte[] {
                1, 1, 1, 2, 2, 2
            }
        });
        cityTiles = (new byte[][] {
            new byte[] {
                0, 0, 0, 0, 1, 1, 1, 1
            }, new byte[] {
                0, 0, 0, 0, 1, 1, 1, 1
            }, new byte[] {
                0, 0, 0, 0, 1, 1, 1, 1
            }
        });
        // roadsideTiles has four rows, while every other table has three; its first row, new
        // byte[4], is four zeros.
        roadsideTiles = (new byte[][] {
            new byte[4], new byte[] {
                0, 0, 0, 0, 1, 1, 1, 1
            }, new byte[] {
                2
            }, new byte[] {
                3
            }
        });
    }

    public static byte[][] getTable(byte locationType)
    {
        byte aTables[][] = null;
        // Types 1, 2, 4, 5, 6, 7, 9, 10 and 11 have their own table; any other value, such as 0, 3
        // or 8, gets waterTiles.
        if(locationType == 11)
        {
            aTables = roadsideTiles;
        } else
        if(locationType == 9)
        {
            aTables = shoreTiles;
        } else
        if(locationType == 1)
        {
            aTables = groundTiles;
        } else
        if(locationType == 2)
        {
            aTables = wallTiles;
        } else
        if(locationType == 4)
        {
            aTables = roadTiles;
        } else
        if(locationType == 5)
        {
            aTables = forestTiles;
        } else
        if(locationType == 6)
        {
            aTables = mountainTiles;
        } else
        if(locationType == 7)
        {
            aTables = bridgeTiles;
        } else
        if(locationType == 10)
        {
            aTables = cityTiles;
        } else
        {
            aTables = waterTiles;
        }
        return aTables;
    }

    /**
     * Afterwards getTable returns null for every type until cinitclone runs again.
     */
    public static void clears()
    {
        groundTiles = null;
        wallTiles = null;
        waterTiles = null;
        roadTiles = null;
        forestTiles = null;
        mountainTiles = null;
        bridgeTiles = null;
        shoreTiles = null;
        cityTiles = null;
        roadsideTiles = null;
    }
}
