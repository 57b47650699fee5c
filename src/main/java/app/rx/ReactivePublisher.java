/*
 * Declares no members; concrete subclasses must implement Publisher's subscribe.
 */
package app.rx;

import org.reactivestreams.Publisher;

public abstract class ReactivePublisher implements Publisher {
}
