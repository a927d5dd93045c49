package stubs.remotemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bch.mics.bis.sequence.SequenceType;
import bch.mics.bis.sequence.Toggle;
import bch.mics.config.MicsConfig;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.remotemon.RemoteMonitorClient;
import bch.mics.remotemon.RemoteMonitorException;
import bch.mics.remotemon.SequenceFactory;
import bch.mics.remotemon.TransferQueue;
import bch.mics.remotemon.TransferSequence;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The remote monitoring transfer of MICS against the server stand-in. */
class RemoteTransferTest {

    @TempDir
    File home;

    private RemoteMonitorServer server;
    private RemoteMonitorClient client;

    @BeforeEach
    void start() throws Exception {
        server = new RemoteMonitorServer(0, new File(home, "server"), "/mics/SystemState", 3600000L);
        server.start();
        MicsConfig config = new MicsConfig();
        config.setProperty("REMOTEMON_SERVER_PROTOCOL", "http");
        config.setProperty("REMOTEMON_SERVER_HOST", "localhost");
        config.setProperty("REMOTEMON_SERVER_PORT", "" + server.getPort());
        client = new RemoteMonitorClient(config, false);
    }

    @AfterEach
    void stop() throws Exception {
        server.stop();
    }

    private String kinds() {
        StringBuilder sb = new StringBuilder();
        for (Object r : server.getReceived()) {
            sb.append(((RemoteMonitorServer.Received) r).sequence).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    void queueIsKeptInItsFileAndFlushedOldestFirst() throws Exception {
        String uid = client.requestUid(new TransferSequence(SequenceType.SEQ_IDENT, "{}"), false);
        assertNotNull(uid);

        File file = new File(new File(home, "rm_transfer"), "rm_queue.dat");
        TransferQueue queue = TransferQueue.open(file);
        queue.enqueue(SequenceFactory.createDaSequence(null, Measurement.of(1600000000000L, 81.5), null));
        queue.enqueue(SequenceFactory.createStatusSequence(Toggle.ON));

        // a restart reads the queue back from rm_queue.dat
        assertEquals(2, TransferQueue.open(file).flush(client, uid, false));
        assertEquals("ID DA ST", kinds());
        RemoteMonitorServer.Received da = (RemoteMonitorServer.Received) server.getReceived().get(1);
        assertEquals(uid, da.uid);
        assertTrue(da.body.contains("81.5"), da.body);
        assertTrue(client.isSendOk());
    }

    @Test
    void unknownUidIsRejectedAndTheSequenceStaysQueued() throws Exception {
        File file = new File(home, "rm_queue.dat");
        TransferQueue queue = TransferQueue.open(file);
        queue.enqueue(SequenceFactory.createStatusSequence(Toggle.OFF));

        RemoteMonitorException e = assertThrows(RemoteMonitorException.class, () -> queue.flush(client, "4711", false));
        assertTrue(e.getMessage().contains("4711"));
        assertEquals(0, server.getReceived().size());

        String uid = client.requestUid(new TransferSequence(SequenceType.SEQ_IDENT, "{}"), false);
        assertEquals(1, TransferQueue.open(file).flush(client, uid, false));
        assertEquals("ID ST", kinds());
    }

    @Test
    void activationRequestGetsTheDelayUntilTheNextRequest() throws Exception {
        TransferSequence reg = new TransferSequence(SequenceType.SEQ_REG, "{\"recipient\":\"jdoe\"}");
        int delay = Integer.parseInt(client.requestDelay(reg, false, null));
        assertTrue(delay > 3590 && delay <= 3600, "" + delay);
        assertEquals("REG", kinds());
    }
}
