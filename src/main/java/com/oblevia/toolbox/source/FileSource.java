/*
 * A Source built from a File, declaring no fields or methods of its own.
 */
package com.oblevia.toolbox.source;

import java.io.File;

public final class FileSource implements Source
{
    public FileSource(File f)
    {
    }
}
