package be.velledex.featherboard;

/**
 * YAML leaf node
 */
public class BaseEntry extends Guard {
}
