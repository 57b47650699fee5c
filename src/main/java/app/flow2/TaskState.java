/*
 * Five task states: IDLE, STARTED, RUNNING, COMPLETED and CANCELED, in declaration order.
 */
package app.flow2;

public enum TaskState {
    IDLE,

    STARTED,

    RUNNING,

    COMPLETED,

    CANCELED;
}
