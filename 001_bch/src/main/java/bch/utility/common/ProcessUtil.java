/*
 * Starts external programs through Runtime.exec and hands their stdout and stderr to StreamGobbler
 * threads, which discard the lines, echo them to the console, or collect them into a byte buffer.
 * Reading both streams at the same time keeps a process from stalling on a full pipe. The capture
 * methods join the gobblers, wait for the exit code and decode the buffer with the platform
 * charset. The checked variants turn an unexpected exit code into an exception, rethrown without
 * declaration through sneakyThrow.
 */
package bch.utility.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for starting external processes and collecting their output.
 */
public final class ProcessUtil {

    /**
     * starts a command and gobbles away its messages
     * 
     * @param command
     * @param dir - working dir or null
     * @param appName - used in the names of the gobbler threads
     */
    public static Process startProcess(final List command, final File dir, final String appName) throws IOException {
        final Process p;
        if (dir != null) {
            // Every command element must be a String, or the array cast fails; a null environment
            // inherits this process's environment.
            p = Runtime.getRuntime().exec((String[]) command.toArray(new String[command.size()]), null, dir);
        } else {
            p = Runtime.getRuntime().exec((String[]) command.toArray(new String[command.size()]));
        }
        // A null target makes the gobbler read and drop every line, so the child never blocks
        // writing output nobody reads; the caller gets the Process back without waiting.
        StreamGobbler gobbler = new StreamGobbler(p.getInputStream(), null);
        gobbler.setName("Gobbler " + appName + "");
        gobbler.start();
        StreamGobbler errGobbler = new StreamGobbler(p.getErrorStream(), null);
        errGobbler.start();
        errGobbler.setName("Gobbler " + appName + " (err)");
        return p;
    }

    public static Process startProcessNamed(final List command, final String name) throws IOException {
        return startProcess(command, null, name);
    }

    public static String execAndCapture(List command) throws IOException, InterruptedException {
        Process p = Runtime.getRuntime().exec((String[]) command.toArray(new String[command.size()]));
        ByteArrayOutputStream stack = new ByteArrayOutputStream();
        StreamGobbler outTh = new StreamGobbler(p.getInputStream(), stack);
        outTh.start();
        StreamGobbler errTh = new StreamGobbler(p.getErrorStream(), stack);
        errTh.start();
        // Both gobblers write into the same buffer, so stdout and stderr lines may interleave.
        // Each join gives up after 30 seconds, but waitFor then blocks until the process ends.
        outTh.join(30000);
        errTh.join(30000);
        p.waitFor();
        return new String(stack.toByteArray());
    }

    /**
     * execute a shell command in a working dir
     * 
     * @param command
     * @param dir
     * @return the combined output of the command
     */
    public static String execInDirAndCapture(List command, File dir) throws IOException, InterruptedException {
        return execWithInput(command, dir, null, false);
    }

    public static String execWithInput(List command, File dir, List input, boolean stopOnException)
            throws IOException, InterruptedException {
        // A null dir runs the command in this JVM's working directory.
        Process p = Runtime.getRuntime().exec((String[]) command.toArray(new String[command.size()]), null, dir);
        ByteArrayOutputStream stack = new ByteArrayOutputStream();
        StreamGobbler outTh = new StreamGobbler(p.getInputStream(), stack);
        outTh.start();
        StreamGobbler errTh = new StreamGobbler(p.getErrorStream(), stack);
        errTh.start();
        if (input != null) {
            for (Iterator inIter = input.iterator(); inIter.hasNext();) {
                String inStr = (String) inIter.next();
                // Input strings are written with the platform charset and nothing is appended, so
                // callers must supply their own line breaks.
                p.getOutputStream().write(inStr.getBytes());
                p.getOutputStream().flush();
            }
        }
        // Closing stdin sends end of input; a command that reads until EOF would otherwise never
        // finish.
        p.getOutputStream().close();
        outTh.join(30000);
        errTh.join(30000);
        int i = p.waitFor();
        final String response = new String(stack.toByteArray());
        // A non-zero exit throws only when stopOnException is set, with the captured output in the
        // message; otherwise the output is returned whatever the exit code.
        if (stopOnException) {
            if (i != 0) {
                throw new RuntimeException("Exit value was " + i + "\nstack: " + response);
            }
        }
        return response;
    }
    
    /**
     * gather the output of the process <br>
     * returns a diagnosis message with stdout and stderr <br>
     * also stores the response in the output parameters.
     * 
     * @param p
     */
    public static String collectOutput(final Process p, final long timeMillis, final StringBuilder stdout,
            final StringBuilder stderr) {
        // An expected exit code of -1 turns the exit-code check off.
        return collectOutputChecked(p, timeMillis, -1, stdout, stderr);

    }

    public static String collectOutputChecked(final Process p, final long timeMillis, final int successExit,
            final StringBuilder stdout, final StringBuilder stderr) {
        try {
            final ByteArrayOutputStream stdoutStream = new ByteArrayOutputStream();
            final ByteArrayOutputStream stderrStream = new ByteArrayOutputStream();
            final StreamGobbler outGobbler = new StreamGobbler(p.getInputStream(), stdoutStream);
            outGobbler.start();
            final StreamGobbler errGobbler = new StreamGobbler(p.getErrorStream(), stderrStream);
            errGobbler.start();
            // A positive timeMillis bounds each join separately, so the total wait can reach twice
            // that; zero or a negative value waits until both streams close.
            if (timeMillis > 0) {
                outGobbler.join(timeMillis);
                errGobbler.join(timeMillis);
            } else {
                outGobbler.join();
                errGobbler.join();
            }
            int exit = p.waitFor();
            // For example, waitFor(p, true) passes 0, so an exit of 2 throws with stderr and then
            // stdout in the message; an exit of -1 can never be demanded, because -1 means no
            // check.
            if (successExit != -1) {
                if (exit != successExit) {
                    throw new Exception("Exit code was " + exit + ", complete response=\""
                            + new String(stderrStream.toByteArray()) + "\n" + new String(stdoutStream.toByteArray())
                            + "\"");
                }
            }
            final StringBuilder message = new StringBuilder();
            message.append("\nout:\n\t").append(new String(stdoutStream.toByteArray()));
            message.append("\nerr:\n\t").append(new String(stderrStream.toByteArray()));
            if (stdout != null) {
                stdout.append(new String(stdoutStream.toByteArray()));
            }
            if (stderr != null) {
                stderr.append(new String(stderrStream.toByteArray()));
            }
            return message.toString();
        } catch (Throwable e) {
            // Every Throwable, including InterruptedException and the exit-code Exception, leaves
            // this method undeclared through sneakyThrow.
            throw sneakyThrow(e);
        }
    }

    /**
     * Waits for the process and returns its output; with checkExit, an exit code other than 0
     * throws.
     */
    public static String waitFor(final Process p, final boolean checkExit) {
        return collectOutputChecked(p, -1, checkExit ? 0 : -1, null, null);
    }

    /**
     * With join false the method returns at once and the gobblers keep running in the background.
     */
    public static void drainStreams(final Process p, final boolean join) {
        StreamGobbler oGobbler = new StreamGobbler(p.getInputStream(), null);
        oGobbler.start();
        StreamGobbler eGobbler = new StreamGobbler(p.getErrorStream(), null);
        eGobbler.start();
        if (join) {
            try {
                oGobbler.join();
                eGobbler.join();
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Works like drainStreams but copies stdout to System.out and stderr to System.err.
     */
    public static void drainToConsole(final Process p, final boolean join) {
        final StreamGobbler gobbler = new StreamGobbler(p
                .getInputStream(), System.out);
        gobbler.start();
        StreamGobbler errGobbler = new StreamGobbler(p.getErrorStream(), System.err);
        errGobbler.start();
        if (join) {
            try {
                gobbler.join();
                errGobbler.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Casts to the erased type parameter so a checked exception is thrown without a throws clause;
     * the RuntimeException return type only lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
