/*
 * Levels a diagnostic can carry; createDiagnostic uses WARNING.
 */
package com.oblevia.toolbox.diagnostic;

public enum Severity
{
    ERROR,
    INFO,
    WARNING
}
