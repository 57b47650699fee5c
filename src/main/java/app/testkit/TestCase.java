/*
 * Single named test: run hands itself to TestResult, which calls runBare to wrap runTest between
 * setUp and tearDown.
 */
package app.testkit;

public abstract class TestCase extends Assert implements Test
{
    private String name;

    public TestCase(String name) { this.name= name; }

    static public void fail(String message) { Assert.fail(message); }

    public int countTestCases() { return 1; }

    public void run(TestResult result) { result.run(this); }

    public String getName() { return name; }

    /**
     * If setUp throws, neither runTest nor tearDown runs and the exception propagates directly.
     */
    public void runBare() throws Throwable
    {
        setUp();

        Throwable exception= null;

        try {
            runTest();
        }
        catch (Throwable running) { exception= running; }
        finally {
            // tearDown always runs; its exception is kept only when runTest succeeded, so the
            // first failure wins.
            try { tearDown(); }
            catch (Throwable tearingDown) { if (exception == null) exception= tearingDown; }
        }

        if (exception != null) throw exception;
    }

    public void setName(String name) { this.name= name; }

    protected void setUp() { }

    protected void tearDown() { }

    @Override public String toString()
    {
        // Example: a test named testAdd in class pkg.MyTest prints as testAdd(pkg.MyTest).
        return getName() + "(" + getClass().getName() + ")";
    }

    /**
     * Runs the test case.
     *
     * @throws  Throwable   if an error occurs during execution
     */
    protected abstract void runTest() throws Throwable;
}
