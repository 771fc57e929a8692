/*
 * Calls a named function in a script read from a URL, choosing the script engine by the URL's file
 * extension. Each invoke rereads the script and passes it through the Enhancer. It evaluates the
 * result in a new engine only when the text differs from the last one evaluated, and otherwise
 * reuses the existing engine and its global state. lastScript and engine are the state shared
 * between calls.
 */
package com.oblevia.toolbox.script;

import com.google.common.base.Throwables;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Invokes a script
 *
 *
 * Dynamically, executes a function embedded in a script file
 * referenced by a URL, with the engine matching the file extension
 */
public final class ScriptInvoker
{
    private final ScriptEngineManager engineman;
    private final URL url;
    private final Enhancer enhancer;

    private String lastScript = null;

    private ScriptEngine engine = null;

    public ScriptInvoker(URL url, Enhancer enhancer)
    {
        this.engineman = new ScriptEngineManager();
        this.url = url;
        this.enhancer = enhancer;
    }

    public final <T> T invoke(String function, Object... args)
    {

        try
        {
            // The script is reread on every call, so edits to the resource are picked up without a
            // new invoker.
            String script = this.enhancer.enhance(this.readScript());

            // the engine is only rebuilt when the enhanced script changed
            if (!StringUtils.equals(this.lastScript, script))
            {

                String extension = FilenameUtils.getExtension(this.url.getFile());

                this.engine = this.engineman.getEngineByExtension(extension);
                this.engine.put(ScriptEngine.FILENAME, this.url.toExternalForm());
                this.engine.eval(script);
                // Recorded only after eval succeeds, so a script that failed to evaluate is
                // rebuilt and evaluated again on the next call.
                this.lastScript = script;
            }
        }
        catch (ScriptException e)
        {
            // Throwables.propagate wraps checked exceptions in an unchecked RuntimeException, so
            // invoke declares none.
            throw Throwables.propagate(e);
        }
        catch (IOException e)
        {
            throw Throwables.propagate(e);
        }
        try
        {
            // The cast to T is unchecked; a wrong result type fails only where the caller uses the
            // value.
            return (T) ((Invocable) this.engine).invokeFunction(function, args);
        }
        catch (ScriptException e)
        {
            throw Throwables.propagate(e);
        }
        catch (NoSuchMethodException e)
        {
            throw Throwables.propagate(e);
        }
    }

    private String readScript() throws IOException
    {
        InputStream is = this.url.openStream();
        try
        {
            return IOUtils.toString(is);
        }
        finally
        {
            is.close();
        }
    }
}
