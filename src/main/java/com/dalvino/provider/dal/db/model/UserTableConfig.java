/*
 * Maps the User entity to a User database table for the base class it extends. a() registers
 * thirteen columns, and a(db, ifNotExists) builds the matching CREATE TABLE text. readRow copies
 * one Cursor row into a new User, and the three binders write entity fields into a statement at
 * consecutive positions. The untyped overrides cast their Object argument to User and forward to
 * those typed methods. Column names, order and types are repeated in a(), the CREATE TABLE text,
 * readRow and the binders, so a column change must be made in all of them.
 */
package com.dalvino.provider.dal.db.model;

import android.database.Cursor;

import com.wangjie.rapidorm.c.a.a;
import com.wangjie.rapidorm.c.a.b;

/**
 * <b>Table: </b> User<br>
 *
 */
public class UserTableConfig extends b {

    public UserTableConfig() {
        super(User.class);
    }

    // Untyped entry points of the base config, delegating to the typed binders below.
    @Override
    public int a(Object entity, com.wangjie.rapidorm.c.d.c.b statement, int index) {
        // The cast throws ClassCastException if the entity is not a User; the same holds for the
        // other untyped overrides.
        return bindIdValue((User) entity, statement, index);
    }

    @Override
    public int b(Object entity, com.wangjie.rapidorm.c.d.c.b statement, int index) {
        return bindUpdateValues((User) entity, statement, index);
    }

    @Override
    public Object b(Cursor cursor) {
        return readRow(cursor);
    }

    @Override
    public int c(Object entity, com.wangjie.rapidorm.c.d.c.b statement, int index) {
        return bindInsertValues((User) entity, statement, index);
    }

    @Override
    protected void a() {
        // Set to the same name used in the CREATE TABLE statement below, so the two must be kept
        // identical.
        a_4 = "User";

        // The arguments differ from every other column in two ways: the eighth flag is true only
        // here, and the type is LONG instead of TEXT. userid is also the only PRIMARY KEY column
        // in the CREATE TABLE text.
        a userid
            = a("userid", false, false, "", false, false, false, true, "LONG");
        c.add(userid);
        d.put("userid", userid);
        // userid is the only column added to e; every other column goes into f, in the same order
        // that bindUpdateValues binds them.
        e.add(userid);

        // The remaining columns are all TEXT with identical flags, so only the name changes
        // between these blocks.
        a utoken
            = a("utoken", false, false, "", false, false, false, false, "TEXT");
        c.add(utoken);
        d.put("utoken", utoken);
        f.add(utoken);

        a img
            = a("img", false, false, "", false, false, false, false, "TEXT");
        c.add(img);
        d.put("img", img);
        f.add(img);

        a rpoints
            = a("rpoints", false, false, "", false, false, false, false, "TEXT");
        c.add(rpoints);
        d.put("rpoints", rpoints);
        f.add(rpoints);

        a gift
            = a("gift", false, false, "", false, false, false, false, "TEXT");
        c.add(gift);
        d.put("gift", gift);
        f.add(gift);

        a nextgift
            = a("nextgift", false, false, "", false, false, false, false, "TEXT");
        c.add(nextgift);
        d.put("nextgift", nextgift);
        f.add(nextgift);

        a issignin
            = a("issignin", false, false, "", false, false, false, false, "TEXT");
        c.add(issignin);
        d.put("issignin", issignin);
        f.add(issignin);

        a nickname
            = a("nickname", false, false, "", false, false, false, false, "TEXT");
        c.add(nickname);
        d.put("nickname", nickname);
        f.add(nickname);

        a uid
            = a("uid", false, false, "", false, false, false, false, "TEXT");
        c.add(uid);
        d.put("uid", uid);
        f.add(uid);

        a islock
            = a("islock", false, false, "", false, false, false, false, "TEXT");
        c.add(islock);
        d.put("islock", islock);
        f.add(islock);

        a pollnum
            = a("pollnum", false, false, "", false, false, false, false, "TEXT");
        c.add(pollnum);
        d.put("pollnum", pollnum);
        f.add(pollnum);

        a pollinterval
            = a("pollinterval", false, false, "", false, false, false, false, "TEXT");
        c.add(pollinterval);
        d.put("pollinterval", pollinterval);
        f.add(pollinterval);

        a empimgmd5v
                = a("empimgmd5v", false, false, "", false, false, false, false, "TEXT");
        c.add(empimgmd5v);
        d.put("empimgmd5v", empimgmd5v);
        f.add(empimgmd5v);

    }

    @Override
    public void a(com.wangjie.rapidorm.c.d.a.b db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; without it, running this against
        // an existing User table fails. The column list must stay in the same order as
        // bindInsertValues.
        db.a("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "`User` ( \n`userid` LONG PRIMARY KEY ,\n`utoken` TEXT,\n`img` TEXT,\n`rpoints` TEXT,\n`gift` TEXT,\n`nextgift` TEXT,\n`issignin` TEXT,\n`nickname` TEXT,\n`uid` TEXT,\n`islock` TEXT,\n`pollnum` TEXT,\n`pollinterval` TEXT,\n`empimgmd5v` TEXT);");
    }

    /**
     * Columns are looked up by name, so the cursor may hold any subset of columns in any order.
     */
    public User readRow(Cursor cursor) {
        User entity = new User();

        int index;
        index = cursor.getColumnIndex("userid");
        // getColumnIndex returns -1 when the cursor has no such column; that field then keeps
        // whatever value the User constructor gave it.
        if(-1 != index) {
            // The isNull check keeps a SQL NULL as a Java null in the boxed Long, instead of the
            // value getLong would give.
            entity.userid = cursor.isNull(index) ? null : cursor.getLong(index);
        }

        index = cursor.getColumnIndex("utoken");
        if(-1 != index) {
            // The same null-preserving read is used for every TEXT column below.
            entity.utoken = cursor.isNull(index) ? null : cursor.getString(index);
        }

        index = cursor.getColumnIndex("img");
        if(-1 != index) {
            entity.img = cursor.isNull(index) ? null : cursor.getString(index);
        }

        index = cursor.getColumnIndex("rpoints");
        if(-1 != index) {
            entity.rpoints = cursor.isNull(index) ? null : cursor.getString(index);
        }

        index = cursor.getColumnIndex("gift");
        if(-1 != index) {
            entity.gift = cursor.isNull(index) ? null : cursor.getString(index);
        }

        index = cursor.getColumnIndex("nextgift");
        if(-1 != index) {
            entity.nextgift = cursor.isNull(index) ? null : cursor.getString(index);
        }

        index = cursor.getColumnIndex("issignin");
        if(-1 != index) {
            entity.issignin = cursor.isNull(index) ? null : cursor.getString(index);
        }

        index = cursor.getColumnIndex("nickname");
        if(-1 != index) {
            entity.nickname = cursor.isNull(index) ? null : cursor.getString(index);
        }

        index = cursor.getColumnIndex("uid");
        if(-1 != index) {
            entity.uid = cursor.isNull(index) ? null : cursor.getString(index);
        }

        index = cursor.getColumnIndex("islock");
        if(-1 != index) {
            entity.islock = cursor.isNull(index) ? null : cursor.getString(index);
        }

        index = cursor.getColumnIndex("pollnum");
        if(-1 != index) {
            entity.pollnum = cursor.isNull(index) ? null : cursor.getString(index);
        }

        index = cursor.getColumnIndex("pollinterval");
        if(-1 != index) {
            entity.pollinterval = cursor.isNull(index) ? null : cursor.getString(index);
        }

        index = cursor.getColumnIndex("empimgmd5v");
        if(-1 != index) {
            entity.empimgmd5v = cursor.isNull(index) ? null : cursor.getString(index);
        }

        return entity;
    }

    /**
     * index is the last position already used; the id is written at index + 1, and that position
     * is returned. For example, passing the result of bindUpdateValues from a start of 0 (that is,
     * 12) puts the id at 13.
     */
    public int bindIdValue(User entity, com.wangjie.rapidorm.c.d.c.b statement, int index) {
        index++;
        // A null id takes the one-argument call with no value, and a non-null id is unboxed with
        // longValue().
        if(null == entity.userid) {
            statement.a(index);
        } else {
            statement.a(index, entity.userid.longValue());
        }
        return index;
    }

    /**
     * Binds the twelve non-id columns, in the order they are added to f in a(), at positions index
     * + 1 through index + 12, and returns index + 12.
     */
    public int bindUpdateValues(User entity, com.wangjie.rapidorm.c.d.c.b statement, int index) {
        // Each field pre-increments index before binding, so positions are contiguous and the
        // returned value can seed the next binder.
        index++;
        // Every field below uses the same pattern: a null value takes the one-argument call, and
        // any other value is passed with its position.
        if(null == entity.utoken) {
            statement.a(index);
        } else {
            statement.a(index, entity.utoken);
        }
        index++;
        if(null == entity.img) {
            statement.a(index);
        } else {
            statement.a(index, entity.img);
        }
        index++;
        if(null == entity.rpoints) {
            statement.a(index);
        } else {
            statement.a(index, entity.rpoints);
        }
        index++;
        if(null == entity.gift) {
            statement.a(index);
        } else {
            statement.a(index, entity.gift);
        }
        index++;
        if(null == entity.nextgift) {
            statement.a(index);
        } else {
            statement.a(index, entity.nextgift);
        }
        index++;
        if(null == entity.issignin) {
            statement.a(index);
        } else {
            statement.a(index, entity.issignin);
        }
        index++;
        if(null == entity.nickname) {
            statement.a(index);
        } else {
            statement.a(index, entity.nickname);
        }
        index++;
        if(null == entity.uid) {
            statement.a(index);
        } else {
            statement.a(index, entity.uid);
        }
        index++;
        if(null == entity.islock) {
            statement.a(index);
        } else {
            statement.a(index, entity.islock);
        }
        index++;
        if(null == entity.pollnum) {
            statement.a(index);
        } else {
            statement.a(index, entity.pollnum);
        }
        index++;
        if(null == entity.pollinterval) {
            statement.a(index);
        } else {
            statement.a(index, entity.pollinterval);
        }
        index++;
        if(null == entity.empimgmd5v) {
            statement.a(index);
        } else {
            statement.a(index, entity.empimgmd5v);
        }
        // Reordering or adding a field here shifts every later position, so this must change
        // together with a() and the CREATE TABLE text.
        return index;
    }

    /**
     * Binds all thirteen columns in CREATE TABLE order, userid first. Starting from index 0,
     * positions 1 through 13 are filled and 13 is returned.
     */
    public int bindInsertValues(User entity, com.wangjie.rapidorm.c.d.c.b statement, int index) {
        index++;
        // userid is bound here as well, unlike in bindUpdateValues, so an insert carries its own
        // id; a null id still takes the one-argument call.
        if(null == entity.userid) {
            statement.a(index);
        } else {
            statement.a(index, entity.userid.longValue());
        }
        index++;
        if(null == entity.utoken) {
            statement.a(index);
        } else {
            statement.a(index, entity.utoken);
        }
        index++;
        if(null == entity.img) {
            statement.a(index);
        } else {
            statement.a(index, entity.img);
        }
        index++;
        if(null == entity.rpoints) {
            statement.a(index);
        } else {
            statement.a(index, entity.rpoints);
        }
        index++;
        if(null == entity.gift) {
            statement.a(index);
        } else {
            statement.a(index, entity.gift);
        }
        index++;
        if(null == entity.nextgift) {
            statement.a(index);
        } else {
            statement.a(index, entity.nextgift);
        }
        index++;
        if(null == entity.issignin) {
            statement.a(index);
        } else {
            statement.a(index, entity.issignin);
        }
        index++;
        if(null == entity.nickname) {
            statement.a(index);
        } else {
            statement.a(index, entity.nickname);
        }
        index++;
        if(null == entity.uid) {
            statement.a(index);
        } else {
            statement.a(index, entity.uid);
        }
        index++;
        if(null == entity.islock) {
            statement.a(index);
        } else {
            statement.a(index, entity.islock);
        }
        index++;
        if(null == entity.pollnum) {
            statement.a(index);
        } else {
            statement.a(index, entity.pollnum);
        }
        index++;
        if(null == entity.pollinterval) {
            statement.a(index);
        } else {
            statement.a(index, entity.pollinterval);
        }
        index++;
        if(null == entity.empimgmd5v) {
            statement.a(index);
        } else {
            statement.a(index, entity.empimgmd5v);
        }
        // The result is always the start index plus 13, since every field advances index whether
        // or not it is null.
        return index;
    }
}
