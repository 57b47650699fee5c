/*
 * Assertion error for test failures; a null message becomes empty.
 */
package app.testkit;

public class AssertionFailure extends AssertionError
{
    public AssertionFailure() { }
    public AssertionFailure(String message)
    {
        super(message == null ? "" : message);
    }
}
