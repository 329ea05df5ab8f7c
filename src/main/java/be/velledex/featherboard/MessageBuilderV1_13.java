package be.velledex.featherboard;

/**
 * Chat message for servers from 1.13: the chat components work as on 1.12
 */
public class MessageBuilderV1_13 extends MessageBuilderV1_12 {
}
