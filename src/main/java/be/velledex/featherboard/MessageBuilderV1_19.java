package be.velledex.featherboard;

/**
 * Chat message for servers from 1.19: the chat components work as on 1.16
 */
public class MessageBuilderV1_19 extends MessageBuilderV1_16 {
}
