-- The bundled quote database, built into the asset 1.db by scripts/android-build.sh.
-- SmsDatabaseHelper opens it at version 6; it ships with no bookmarked row.
PRAGMA user_version = 6;

CREATE TABLE category (
    _id INTEGER PRIMARY KEY,
    cat_id TEXT NOT NULL,
    spare_1 INTEGER,
    CategoryId INTEGER
);

CREATE TABLE smsbody (
    _id INTEGER PRIMARY KEY,
    cat_id INTEGER NOT NULL,
    description TEXT NOT NULL,
    bookmark INTEGER NOT NULL DEFAULT 0,
    sms_body TEXT,
    sms_update_time INTEGER,
    KJV TEXT,
    Chapter INTEGER,
    CategoryId INTEGER
);

CREATE TABLE smscategory (
    cat_id TEXT NOT NULL,
    bookmark INTEGER NOT NULL DEFAULT 0
);

-- spare_1 is NULL for a general category and 1 for a poet.
INSERT INTO category (_id, cat_id, spare_1, CategoryId) VALUES
    (1, 'Love', NULL, 1),
    (2, 'Friendship', NULL, 2),
    (3, 'Good Morning', NULL, 3),
    (4, 'Poet Anaya', 1, 4),
    (5, 'Poet Devraj', 1, 5);

INSERT INTO smscategory (cat_id, bookmark) VALUES ('1', 0), ('2', 0), ('3', 0), ('4', 0), ('5', 0);

INSERT INTO smsbody (_id, cat_id, description, sms_update_time, Chapter) VALUES
    (1, 1, 'Your name is the quiet song my heart hums all day long.', 1700000000001, 1),
    (2, 1, 'Every road I take somehow turns back toward you.', 1700000000002, 1),
    (3, 1, 'The moon keeps my secrets, but it cannot keep my longing for you.', 1700000000003, 1),
    (4, 2, 'A true friend hears the words you never said.', 1700000000004, 2),
    (5, 2, 'Friends are the stars we find again on every cloudy night.', 1700000000005, 2),
    (6, 2, 'We grew up on the same street, traded marbles and secrets, argued over cricket scores and shared one umbrella in the monsoon; years later the street has changed its name, but whenever we meet, the old laughter finds us before we even say hello.', 1700000000006, 2),
    (7, 3, 'Good morning! May your tea be warm and your worries be light.', 1700000000007, 3),
    (8, 3, 'The sun is up and so is hope: good morning, dear friend.', 1700000000008, 3),
    (9, 4, 'Ink remembers what the heart tries to forget.', 1700000000009, 4),
    (10, 4, 'I wrote your name on the river; it carried it to the sea.', 1700000000010, 4),
    (11, 5, 'Silence, too, is a verse, if you listen long enough.', 1700000000011, 5),
    (12, 5, 'The lamp burns low, yet the night still asks for one more poem.', 1700000000012, 5);

UPDATE smsbody SET sms_body = description, KJV = description, CategoryId = cat_id;
