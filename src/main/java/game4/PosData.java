/*
 * Mutable grid cell (column, row) tagged with a byte kind.
 */
package game4;

public final class PosData {
  public int col;
  public int row;
  public byte kind;

  public PosData() {
  }

  public PosData(int x, int y, byte type) {
    this.col = x;
    this.row = y;
    this.kind = type;
  }
}
