/*
 * Maps each CommandResult constant's ordinal to the numbers 1 to 3, so a switch can branch on a
 * stable number whatever the enum's runtime order.
 */
package be.velledex.featherboard;

class CommandResultSwitchMap {
  static final int[] resultOrdinals;

  static {
    // Slots for constants not assigned below stay 0.
    resultOrdinals = new int[CommandResult.getValues().length];

    try {
      resultOrdinals[CommandResult.SUCCESS.ordinal()] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError1) {}
    try {
      resultOrdinals[CommandResult.FAILED.ordinal()] = 2;
    }
    catch (NoSuchFieldError localNoSuchFieldError2) {}
    try {
      resultOrdinals[CommandResult.INVALID.ordinal()] = 3;
    }
    catch (NoSuchFieldError localNoSuchFieldError3) {}
  }
}
