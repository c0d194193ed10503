package com.gartalin.moudle_app.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The local database as the app uses it: the adapters and queries on the database that MyApp opens
 * for every test. Each test first stores the same room, so a row left over from another test would
 * clash on the primary key.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    private static final String EMAIL = "user@example.com";

    private static User user() {
        User user = new User();
        user.email = EMAIL;
        return user;
    }

    private static Room room(String id, String name, int groupId) {
        Room room = new Room();
        room.user = user();
        room.id = id;
        room.name = name;
        room.groupId = groupId;
        FlowManager.getModelAdapter(Room.class).insert(room);
        return room;
    }

    private static Collect collect(int type) {
        Collect collect = new Collect();
        collect.user = user();
        collect.json = "{}";
        collect.type = type;
        FlowManager.getModelAdapter(Collect.class).insert(collect);
        return collect;
    }

    @Test
    public void insertedFavouriteGetsItsIdAndIsDeletedByIt() {
        room("r1", "Hall", 1);
        Collect picture = collect(3);
        Collect colour = collect(0);
        assertTrue(picture.id > 0);
        assertNotEquals(picture.id, colour.id);

        // CollectAdapter: every type but pictures, then adds the new favourite to that list.
        List<Collect> notPictures = SQLite.select().from(Collect.class)
                .where(Collect_Table.user_email.eq(EMAIL)).and(Collect_Table.type.notEq(3)).queryList();
        assertEquals(1, notPictures.size());
        assertEquals(colour.id, notPictures.get(0).id);
        notPictures.add(picture);

        int pictureId = picture.id;
        FlowManager.getModelAdapter(Collect.class).delete(picture);
        assertEquals(0, picture.id);
        assertNull(SQLite.select().from(Collect.class).where(Collect_Table.id.eq(pictureId)).querySingle());
        assertEquals(1, SQLite.select().from(Collect.class).where(Collect_Table.user_email.eq(EMAIL)).queryList().size());
    }

    @Test
    public void roomQueriesBindTheirValuesAndNullMatchesNothing() {
        room("r1", "Hall", 3);
        room("r2", "Tom's room", 1);
        room("r3", "Kitchen", 2);

        List<Room> byGroup = SQLite.select().from(Room.class).where(Room_Table.user_email.eq(EMAIL))
                .orderBy(Room_Table.groupId, true).queryList();
        assertEquals(Arrays.asList("r2", "r3", "r1"), Arrays.asList(byGroup.get(0).id, byGroup.get(1).id, byGroup.get(2).id));
        assertEquals("r2", SQLite.select().from(Room.class).where(Room_Table.user_email.eq(EMAIL))
                .and(Room_Table.name.eq("Tom's room")).querySingle().id);

        // A timer without a room (group_id null) finds none.
        assertNull(SQLite.select().from(Room.class).where(Room_Table.user_email.eq(EMAIL))
                .and(Room_Table.id.eq(null)).querySingle());
        assertTrue(SQLite.select().from(Room.class).where(Room_Table.id.eq(null)).queryList().isEmpty());

        Room renamed = byGroup.get(2);
        renamed.name = "Lounge";
        FlowManager.getModelAdapter(Room.class).update(renamed);
        assertEquals("Lounge", SQLite.select().from(Room.class).where(Room_Table.id.eq("r1")).querySingle().name);
    }

    @Test
    public void storedTimersAreReplacedByDeleteAllThenInsertAll() {
        room("r1", "Hall", 1);
        Timer timer = new Timer();
        timer.user = user();
        timer.setId("t1");
        timer.setTime("7:05");
        timer.setEnabled(true);
        timer.setGroup_id("r1");
        ModelAdapter<Timer> adapter = FlowManager.getModelAdapter(Timer.class);
        adapter.insert(timer);

        // TimerFragment.saveToDB: the same timer again from the cloud, now switched off.
        List<Timer> stored = SQLite.select().from(Timer.class).where(Timer_Table.user_email.eq(EMAIL)).queryList();
        assertTrue(stored.get(0).isEnabled());
        timer.setEnabled(false);
        adapter.deleteAll(stored);
        adapter.insertAll(Collections.singletonList(timer));

        Timer reloaded = SQLite.select().from(Timer.class).where(Timer_Table.user_email.eq(EMAIL))
                .and(Timer_Table.id.eq("t1")).querySingle();
        assertFalse(reloaded.isEnabled());
        assertEquals("7:05", reloaded.getTime());
        assertEquals("r1", reloaded.getGroup_id());
        assertEquals(EMAIL, reloaded.user.email);
    }
}
