/*
 * Holds no state; both constructors, including the three-int one, do nothing.
 */
package unnamed;

public final class EmptyConfig
{
	public EmptyConfig()
	{
	}

	public EmptyConfig(int first, int second, int third)
	{
	}
}
