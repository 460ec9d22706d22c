/*
 * Exercises the shared table code through CheckinHelper. Rows come back with every field intact,
 * in insertion order and with rising ids. A delete of an absent id changes nothing, and the id of
 * a deleted row is not given again. The other two helpers' databases stay empty.
 */
package com.norrerio.esf_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * Only latitude and duty status vary; every other field is fixed so each getter can be checked
     * against a literal.
     */
    private static Book book(String lat, String status) {
        return new Book(lat, "77.5", "2026-12-17 10:00:00", "fused", "true", "8.0", status, "1.5", "90.0",
                "maker model", "15", "");
    }

    @Test
    public void rowsKeepTheirFieldsOrderAndIdsAndEachHelperItsOwnDatabase() {
        CheckinHelper db = new CheckinHelper(RuntimeEnvironment.getApplication());
        db.addBook(book("12.9", "start"));
        db.addBook(book("13.0", "stop"));
        // No row has id 99, so both rows must remain.
        db.deleteid("99");
        List<Book> books = db.getAllBooks();
        assertEquals(2, books.size());
        Book first = books.get(0);
        assertEquals("12.9", first.getLat());
        assertEquals("77.5", first.getLng());
        assertEquals("2026-12-17 10:00:00", first.getTym());
        assertEquals("fused", first.getProvider());
        assertEquals("8.0", first.getAcc());
        assertEquals("start", first.getStart_status());
        assertEquals("1.5", first.getSpeed());
        assertEquals("90.0", first.getBearing());
        assertEquals("maker model", first.getModel());
        assertEquals("15", first.getOs_version());
        assertEquals("stop", books.get(1).getStart_status());
        // Ids rise with insertion, matching the order getAllBooks returns.
        assertTrue(books.get(1).getId() > first.getId());

        // An acknowledged id is never given again, so a late acknowledgement can't delete a new row.
        int last = books.get(1).getId();
        db.deleteid(String.valueOf(last));
        db.addBook(book("13.1", "start"));
        assertTrue(db.getAllBooks().get(1).getId() > last);

        // The table is the same but the database files differ, so rows added through CheckinHelper
        // are not visible through the other two helpers.
        assertTrue(new PendingCheckIn(RuntimeEnvironment.getApplication()).getAllBooks().isEmpty());
        assertTrue(new MySQLiteHelper(RuntimeEnvironment.getApplication()).getAllBooks().isEmpty());
    }
}
