// Stand-in of the host: runs a command as a process, its output and errors read as one text.
package com.fr.general.process;

import com.fr.general.IOUtils;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class LocalCommandExecutorServiceImpl implements LocalCommandExecutorService {

    public LocalCommandExecutorServiceImpl() {
    }

    @Override
    public ExecuteResult executeCommand(String[] command, long timeout) {
        Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            return new ExecuteResult(-1, null);
        }
        final Process running = process;
        CompletableFuture<String> out = CompletableFuture.supplyAsync(() -> IOUtils.inputStream2String(running.getInputStream()));
        try {
            if (!process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
                process.destroyForcibly();
                return new ExecuteResult(-1, null);
            }
            return new ExecuteResult(process.exitValue(), out.get());
        } catch (Exception e) {
            process.destroyForcibly();
            return new ExecuteResult(-1, null);
        }
    }
}
