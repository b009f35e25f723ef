/*
 * The start: does Unity's part for MainActivity under Robolectric. It starts the SDK server
 * stand-in, launches MainActivity, and for each line "<opt_code> <json>" of the commands file
 * (the system property commands, example/commands.txt by default) calls CallMethod and idles
 * until the answers have arrived. Unity's replies and the screens the SDK starts are printed.
 * Surefire's default run leaves it out; the README gives the command that runs it.
 */
package com.belvira.robot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void runCommands() throws Exception {
        UnityHost host = UnityHost.startPrinting();
        try {
            for (String line : Files.readAllLines(Path.of(System.getProperty("commands", "example/commands.txt")))) {
                if (line.isBlank()) {
                    continue;
                }
                String[] command = line.trim().split("\\s+", 2);
                System.out.println("CallMethod " + line.trim());
                host.call(Integer.parseInt(command[0]), command.length > 1 ? command[1] : "");
                host.settleQuietly();
            }
        } finally {
            host.stop();
        }
    }
}
