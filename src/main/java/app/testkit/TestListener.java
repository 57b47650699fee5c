package app.testkit;

/**
 * A listener interface for observing the execution of a test run.
 */
public interface TestListener {
    /**
     * An error occured.
     */
	public abstract void addError(Test test, Throwable t);

        /**
         * A failure occured.
         */
	public abstract void addFailure(Test test, AssertionFailure e);

	/**
	 * A test ended.
	 */
	public abstract void endTest(Test test);
	
	/**
	 * A test started.
	 */
	public abstract void startTest(Test test);
}
