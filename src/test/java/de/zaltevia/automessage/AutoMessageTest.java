package de.zaltevia.automessage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import standin.Server.Sender;
import standin.Server;

class AutoMessageTest {

    /**
     * Appended to every config the tests write: it picks en and gives one-letter texts, so a
     * refusal reads "P N" and an empty messages file gives "P E".
     */
    static final String TEXTS = "\nlanguage: en\nen: {prefix: 'P ', automessage-reload: R, automessage-useage: U, noPermission: N, noMessages: E}";
    static final String BANNER = "§8[§2AutoMessage§8] ";

    @TempDir
    Path plugins;
    Server server;
    Sender bob;

    /** Writes the files given (null: none), starts the plug-ins and brings Bob online. */
    void start(String config, String messages, String... more) throws Exception {
        // The folder must exist before write puts files into it; a null text writes nothing, so
        // the plug-in saves its bundled file.
        Files.createDirectories(plugins.resolve("AutoMessage"));
        write("config.yml", config == null ? null : config + TEXTS);
        write("messages.yml", messages);
        // A new server points the static Bukkit at itself, so a second start in one test, as in
        // the random test, replaces the server, its plug-ins and Bob.
        server = new Server(plugins.toFile());
        server.load(new File("target/classes"));
        for (String plugin : more) server.load(new File(plugin));
        server.enable();
        bob = server.join("Bob", "World", "vip");
    }

    void write(String name, String text) throws Exception {
        if (text != null) Files.writeString(plugins.resolve("AutoMessage/" + name), text);
    }

    void seconds(int seconds) {
        // 20 ticks a second: seconds(5) is 100 ticks, and timers run only inside these calls.
        for (int i = 0; i < seconds * 20; i++) server.tick();
    }

    @Test
    void enableWritesBundledFiles() throws Exception {
        start(null, null);
        assertEquals(List.of(BANNER + "§a3 messages loaded.", BANNER + "§cPlaceholderAPI not found!",
                BANNER + "§bVersion 1.0 von Zaltevia wurde geladen."), server.console.received);
    }

    @Test
    void enableKeepsFilesAndEmptyMessagesStartNoTimer() throws Exception {
        start("time: 1", "");
        seconds(5);
        // An existing config stays byte for byte, and an empty messages file gives "P E" as the
        // third console line and no broadcast.
        assertEquals("time: 1" + TEXTS, Files.readString(plugins.resolve("AutoMessage/config.yml")));
        assertEquals("P E", server.console.received.get(2));
        assertEquals(List.of(), bob.received);
    }

    @Test
    void broadcastsInOrderEveryTimeSeconds() throws Exception {
        start("time: 2\nconsole: true\nshowPrefix: true", "a: {messages: ['&aA %player_name%', B]}\nb: {messages: [C]}");
        // Each broadcast sends all lines of one entry: 120 ticks at a 40-tick period give three
        // broadcasts (a, b, a), so five lines. "&a" becomes "§a", and %player_name% stays without
        // PlaceholderAPI.
        seconds(6);
        List<String> sent = List.of("P §aA %player_name%", "P B", "P C", "P §aA %player_name%", "P B");
        assertEquals(sent, bob.received);
        assertEquals(sent, server.console.received.subList(3, 8));
    }

    @Test
    @Timeout(10)
    void randomNeverRepeatsAndFallsBackWithOneMessage() throws Exception {
        start("time: 1\nrandom: true", "a: {messages: [A]}\nb: {messages: [B]}\nc: {messages: [C]}");
        // 40 seconds at one a second give 40 letters; the regex catches any letter sent twice in a
        // row, and the next line rules out the plain A, B, C cycle.
        seconds(40);
        String order = String.join("", bob.received);
        assertFalse(order.matches(".*(.)\\1.*"), order);
        assertNotEquals("ABC".repeat(14).substring(0, 40), order);
        // With a single entry, random mode still sends A every second.
        start("time: 1\nrandom: true", "a: {messages: [A]}");
        seconds(2);
        assertEquals(List.of("A", "A"), bob.received);
    }

    @Test
    void audienceFollowsPermissionTypeAndWorlds() throws Exception {
        start("time: 1", """
                a: {messages: [A], permissionType: hasPermission, permission: vip}
                b: {messages: [B], permissionType: hasNotPermission, permission: vip}
                c: {messages: [C], worlds: [wORLD]}
                d: {messages: [D], permissionType: other, permission: vip}
                e: {messages: [E], permissionType: hasPermission}
                """);
        Sender eve = server.join("Eve", "nether");
        seconds(5);
        // Bob (World, vip) gets A, then C because the world match ignores case, then D and E; Eve
        // (nether) gets B, D and E. So an unknown permissionType, or one without a permission,
        // reaches everyone, and the console keeps only its startup lines.
        assertEquals(List.of("A", "C", "D", "E"), bob.received);
        assertEquals(List.of("B", "D", "E"), eve.received);
        assertEquals(3, server.console.received.size());
    }

    @Test
    void jsonLineGoesThroughTellrawWithoutPrefix() throws Exception {
        start("time: 1\nshowPrefix: true", "a: {messages: ['{\"text\":\"J\"}', B]}");
        seconds(1);
        // JSON reaches Bob through tellraw without the prefix; B gets it.
        assertEquals(List.of("{\"text\":\"J\"}", "P B"), bob.received);
    }

    @Test
    void placeholdersFilledWithPlaceholderApi() throws Exception {
        start("time: 1", "a: {messages: ['%player_name%']}", "stubs/placeholderapi");
        seconds(1);
        // With the PlaceholderAPI stub the name is filled in, and the not-found startup line is
        // gone.
        assertEquals(List.of("Bob"), bob.received);
        assertEquals(2, server.console.received.size());
    }

    @Test
    void reloadRereadsTimeAndMessagesAndAnswers() throws Exception {
        start("time: 1", "a: {messages: [A]}\nb: {messages: [B]}");
        Sender eve = server.join("Eve", "world");
        // A then B at time 1; after the reload, time 2 and the single entry c give C twice in four
        // seconds.
        seconds(2);
        write("config.yml", "time: 2" + TEXTS);
        write("messages.yml", "c: {messages: [C]}");
        server.dispatchCommand(server.console, "automessage reload");
        seconds(4);
        // An extra argument gives "P U" and then the command's usage line, which the server sends
        // when the command returns false; Eve gets "P N" and the same usage line.
        server.dispatchCommand(server.console, "automessage reload now");
        server.dispatchCommand(eve, "automessage reload");
        assertEquals(List.of("P R", "P U", "/automessage reload"), server.console.received.subList(4, 7));
        assertEquals(List.of("A", "B", "C", "C", "P N", "/automessage reload"), eve.received);
    }

    @Test
    void tabOffersReloadForFirstArgumentToPermitted() throws Exception {
        start("time: 1", "");
        // split keeps the empty last word, so "reload " asks about the second argument and gets
        // nothing; Bob lacks the permission.
        assertEquals(List.of("reload"), server.tab(server.console, "automessage re"));
        assertEquals(List.of(), server.tab(server.console, "automessage reload "));
        assertEquals(List.of(), server.tab(bob, "automessage "));
    }

    @Test
    void configuredLanguageGivesTheTexts() throws Exception {
        start("de: {prefix: 'X ', noPermission: X}", "");
        server.dispatchCommand(bob, "automessage reload");
        // TEXTS adds language: en after the de section, so the reply stays "P N".
        assertEquals("P N", bob.received.get(0));
    }
}
