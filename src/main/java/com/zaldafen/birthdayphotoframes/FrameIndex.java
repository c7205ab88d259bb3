/*
 * A single static int shared by every screen in the process, lasting only as long as the process.
 */
package com.zaldafen.birthdayphotoframes;

/**
 * The index into the editors' frameImages that the next editor opens with. Each editor reads it
 * once in onCreate and resets it to 0.
 */
public class FrameIndex {
    public static int selectedFrame = 0;
}
