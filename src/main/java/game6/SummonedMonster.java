/*
 * Builds a ChatTab of type 3 from its arguments and sets lifeTime to 10.
 */
package game6;

public final class SummonedMonster extends ChatTab {

    public SummonedMonster(String s, int i, VectorList skills) {
        super((byte)3, s, i, skills);
        this.lifeTime = 10;
    }
}
