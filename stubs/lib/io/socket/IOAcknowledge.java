// Stand-in for the old socket.io-java-client's io.socket.IOAcknowledge, written for this project.
package io.socket;

/** Answers an incoming event that asked for an acknowledgement. */
public interface IOAcknowledge {
    void ack(Object... args);
}
