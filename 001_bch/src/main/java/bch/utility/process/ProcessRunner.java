/*
 * Runs an external command, or adopts a Process that is already running, and drains its standard
 * output and error on two StreamGobbler threads. The streams go either to the console or to
 * in-memory buffers. Configuration calls such as captureOutput() must come before start(), which
 * launches the builder's command unless setProcess() attached a process first. With wait set,
 * start() joins both gobbler threads, so getOutput() and getErrors() can afterwards read the
 * buffers that captureOutput() installed, and exitValue() reads the process result.
 */
package bch.utility.process;

import bch.utility.common.StreamGobbler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ProcessRunner
{

    /**
     * Holds the command, which start() launches only when no process was attached.
     */
    final ProcessBuilder builder;
    private Process process;
    /**
     * A non-positive value makes start(true) wait without limit. A positive value bounds each of
     * the two joins separately, so the wait can last up to twice this long.
     */
    private long timeoutMillis = -1;
    private String label = "proc";
    private OutputStream out = System.out;
    private OutputStream err = System.err;
    /**
     * Set by setProcess() so that start() skips launching the builder and only drains the adopted
     * process.
     */
    private boolean attached = false;

    public ProcessRunner(String... command)
    {
        builder = new ProcessBuilder(command);
    }

    public ProcessRunner captureOutput()
    {
        out = new ByteArrayOutputStream();
        err = new ByteArrayOutputStream();
        return this;
    }

    public ProcessRunner setProcess(Process process)
    {
        if (this.process != null)
        {
            throw new IllegalStateException("Process already started");
        }
        attached = true;
        this.process = process;
        return this;
    }

    public ProcessRunner start(boolean wait) throws IOException, InterruptedException
    {
        if (!attached)
        {
            // A second launch is refused because it would replace process and lose the first one's
            // streams.
            if (process != null)
            {
                throw new IllegalStateException("Process already started");
            }
            process = builder.start();
        }
        StreamGobbler stdout = new StreamGobbler(process.getInputStream(), out);
        stdout.setName("Gobbler " + label + " (in)");
        stdout.start();

        StreamGobbler stderr = new StreamGobbler(process.getErrorStream(), err);
        stderr.start();
        stderr.setName("Gobbler " + label + " (err)");

        if (wait)
        {
            if (timeoutMillis > 0)
            {

                stdout.join(timeoutMillis);
                stderr.join(timeoutMillis);
            } else
            {
                stdout.join();
                stderr.join();
            }
        }
        return this;
    }

    public String getOutput()
    {
        // Only captureOutput() swaps in ByteArrayOutputStream targets; with the default console
        // streams nothing was kept, and the bytes are decoded with the platform default charset.
        if (!(out instanceof ByteArrayOutputStream))
        {
            throw new IllegalStateException("rememberInAndOut() not called before");
        }
        ByteArrayOutputStream o = (ByteArrayOutputStream) out;
        return new String(o.toByteArray());
    }

    public String getErrors()
    {
        if (!(err instanceof ByteArrayOutputStream))
        {
            throw new IllegalStateException("rememberInAndOut() not called before");
        }
        ByteArrayOutputStream o = (ByteArrayOutputStream) err;
        return new String(o.toByteArray());
    }

    public int exitValue()
    {
        if (process == null)
        {
            throw new IllegalStateException("Process not started");
        }
        // Process.exitValue() throws IllegalThreadStateException while the process is still
        // running.
        return process.exitValue();
    }

    /**
     * Captures the output of an already started process and waits until its
     * output streams are consumed
     */
    public static ProcessRunner runProcess(Process process) throws IOException, InterruptedException
    {
        // The empty command is never launched, because setProcess() marks the runner attached and
        // start() then skips the builder.
        ProcessRunner runner = new ProcessRunner();
        runner.setProcess(process).captureOutput();
        runner.start(true);
        return runner;
    }
}
