/*
 * Collects test outcomes: run announces the test, executes runBare inside runProtected, which
 * sorts AssertionFailure into failures and other throwables into errors, then announces the end.
 * Each event is forwarded to registered listeners through a snapshot of the listener list.
 * testCount sums countTestCases over started tests, and the shared lists are guarded by
 * synchronizing on this object.
 */
package app.testkit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TestResult
{
    protected List failures;
    protected List errors;
    protected List listeners;
    protected int testCount;
    private boolean stopped;

    public TestResult()
    {
        failures= new ArrayList();
        errors= new ArrayList();
        listeners= new ArrayList();
        testCount= 0;
        stopped= false;
    }

    /**
     * Gets a copy of the listener list.
     * This method should be used when iterating over the list of registered listeners
     * to allow listeners to add/remove listeners safely.
     */
    private synchronized List cloneListeners()
    {
        // Iterating a copy lets a listener add listeners during a callback without a
        // ConcurrentModificationException.
        List result= new ArrayList();
        result.addAll(listeners);
        return result;
    }

    public synchronized void addError(Test test, Throwable t)
    {
        errors.add(new TestFailure(test, t));
        for (Iterator e= cloneListeners().iterator(); e.hasNext();)
            ((TestListener)e.next()).addError(test, t);
    }

    public synchronized void addFailure(Test test, AssertionFailure t)
    {
        failures.add(new TestFailure(test, t));
        for (Iterator e= cloneListeners().iterator(); e.hasNext();)
            ((TestListener)e.next()).addFailure(test, t);
    }

    public synchronized void addListener(TestListener listener) { listeners.add(listener); }

    public void endTest(Test test)
    {
        for (Iterator e= cloneListeners().iterator(); e.hasNext();)
            ((TestListener)e.next()).endTest(test);
    }

    protected void run(final TestCase test) {
        startTest(test);
        runProtected(test, new ProtectedBlock() {
            public void run() throws Throwable   { test.runBare(); }
        });
        endTest(test);
    }

    public void runProtected(Test test, ProtectedBlock p) {
        try {
            p.run();
        }
        catch (AssertionFailure e) {
            addFailure(test, e);
        }
        catch (ThreadDeath e) { // don't catch ThreadDeath by accident
            throw e;
        }
        catch (Throwable e) {
            addError(test, e);
        }
    }

    public synchronized boolean shouldStop() { return stopped; }

    public void startTest(Test test) {
        final int count= test.countTestCases();
        // Example: a TestCase adds 1 here because its countTestCases returns 1.
        synchronized(this) { testCount+= count; }
        for (Iterator e= cloneListeners().iterator(); e.hasNext();)
            ((TestListener)e.next()).startTest(test);
    }
}
