/*
 * Stand-in for the Mac OS runtime's quit-handler interface (com.apple.mrj), which no registry
 * serves: only the member MacMenu implements.
 */
package com.apple.mrj;

public interface MRJQuitHandler {
    void handleQuit();
}
