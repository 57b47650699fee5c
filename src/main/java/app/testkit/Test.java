/*
 * Runnable test that reports its case count and records outcomes into TestResult.
 */
package app.testkit;

public interface Test {
	public abstract int countTestCases();

    public abstract void run(TestResult result);
}
