/*
 * Stores settings in a "config" table keyed by integer id and copies them to and from fields of k.
 * b reads every row in id order, parses each value into its k field, and then, if the stored
 * version differs, deletes the files listed in k.x and records the new version. c writes ids 1 to
 * 19 back as text through the string overload of a, which does an insert-or-replace. The
 * no-argument methods b to h each submit a new task object bound to this instance to d.c().a.
 */
package com.igexin.push.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

public class a_2 implements com.igexin.push.core.c.a_2 {
   /**
    * Created on the first call to a() and returned on every later call.
    */
   private static a_2 a;

   public static a_2 a() {
      if(a == null) {
         a = new a_2();
      }

      return a;
   }

   /**
    * Deletes only the row whose id matches; the id is bound as a string argument to the where
    * clause.
    */
   final void a(SQLiteDatabase database, int id) {
      database.delete("config", "id = ?", new String[]{String.valueOf(id)});
   }

   /**
    * replace issues an insert-or-replace, so a row with a conflicting key is overwritten rather
    * than raising an error.
    */
   private void a(SQLiteDatabase database, int id, byte[] value) {
      ContentValues values = new ContentValues();
      values.put("id", Integer.valueOf(id));
      values.put("value", value);
      database.replace("config", (String)null, values);
   }

   /**
    * Used by c. A null field reaches this overload as the text "null", and b maps that text back.
    */
   private void a(SQLiteDatabase database, int id, String value) {
      ContentValues values = new ContentValues();
      values.put("id", Integer.valueOf(id));
      values.put("value", value);
      database.replace("config", (String)null, values);
   }

   @Override
   public void a(SQLiteDatabase database) {
   }

   @Override
   public void b(SQLiteDatabase database) {
      Cursor cursor = null;

      try {
         // Rows arrive in ascending id order, and ids with no matching case fall to default and
         // are skipped.
         cursor = database.rawQuery("select id, value from config order by id", (String[])null);
         if(cursor != null) {
            while(cursor.moveToNext()) {
               int id = cursor.getInt(0);
               byte[] blob;
               String value;
               // ids 20 to 22 are stored as blobs, all others as strings
               if(id != 20 && id != 21 && id != 22) {
                  value = cursor.getString(1);
                  blob = null;
               } else {
                  blob = cursor.getBlob(1);
                  value = null;
               }

               // For ids 1 to 3, the text "null" resets the field to null; the other text ids
               // leave the field unchanged on "null". For example, row (4, "true") sets k.j to
               // Boolean.TRUE, while (4, "null") keeps the old k.j.
               switch(id) {
               case 1:
                  if(value.equals("null")) {
                     k.e = null;
                  } else {
                     // Non-numeric text makes Integer.valueOf throw, which ends the whole loop
                     // through the catch below.
                     k.e = Integer.valueOf(value);
                  }
                  break;
               case 2:
                  if(value.equals("null")) {
                     k.f = null;
                  } else {
                     k.f = Integer.valueOf(value);
                  }
                  break;
               case 3:
                  if(value.equals("null")) {
                     k.g = null;
                  } else {
                     k.g = Long.valueOf(value);
                  }
                  break;
               case 4:
                  if(!value.equals("null")) {
                     k.j = Boolean.valueOf(value);
                  }
                  break;
               case 5:
                  if(!value.equals("null")) {
                     k.k = Boolean.valueOf(value);
                  }
                  break;
               case 6:
                  if(!value.equals("null")) {
                     k.l = Boolean.valueOf(value);
                  }
                  break;
               case 7:
                  if(!value.equals("null")) {
                     k.m = Boolean.valueOf(value);
                  }
                  break;
               case 8:
                  if(!value.equals("null")) {
                     k.n = Boolean.valueOf(value);
                  }
                  break;
               case 9:
                  if(!value.equals("null")) {
                     k.o = Boolean.valueOf(value);
                  }
                  break;
               case 10:
                  if(!value.equals("null")) {
                     k.r = Boolean.valueOf(value);
                  }
                  break;
               case 11:
                  if(!value.equals("null")) {
                     k.s = Boolean.valueOf(value);
                  }
                  break;
               case 12:
                  if(!value.equals("null")) {
                     k.t = Long.valueOf(value);
                  }
                  break;
               case 13:
                  if(!value.equals("null")) {
                     k.p = Boolean.valueOf(value);
                  }
                  break;
               case 14:
                  if(!value.equals("null")) {
                     k.q = Boolean.valueOf(value);
                  }
                  break;
               case 15:
                  if(!value.equals("null")) {
                     Integer number;
                     if(value.equals("null")) {
                        number = null;
                     } else {
                        number = Integer.valueOf(value);
                     }

                     k.h = number;
                  }
                  break;
               case 16:
                  if(!value.equals("null")) {
                     Integer number;
                     if(value.equals("null")) {
                        number = null;
                     } else {
                        number = Integer.valueOf(value);
                     }

                     k.i = number;
                  }
                  break;
               case 17:
                  if(!value.equals("null")) {
                     k.u = Boolean.valueOf(value);
                  }
                  break;
               case 18:
                  if(!value.equals("null")) {
                     k.v = Boolean.valueOf(value);
                  }
                  break;
               case 19:
                  if(!value.equals("null")) {
                     k.w = Boolean.valueOf(value);
                  }
                  break;
               case 20:
                  if(blob != null) {
                     // The blob and g.D are passed through a_2.a, and the resulting bytes become a
                     // String in the platform charset. That text is parsed as a JSONObject, which
                     // f.a().a turns into k.x; a parse error is caught below.
                     String json = new String(com.igexin.a.a.a.a_2.a(blob, com.igexin.push.core.g.D));
                     if(json != null) {
                        k.x = com.igexin.push.core.a.f.a().a(new JSONObject(json));
                     }
                  }
                  break;
               case 21:
                  if(blob != null) {
                     // Same conversion as id 20, but the resulting text is stored directly.
                     k.y = new String(com.igexin.a.a.a.a_2.a(blob, com.igexin.push.core.g.D));
                  }
                  break;
               case 22:
                  if(blob != null) {
                     k.z = new String(com.igexin.a.a.a.a_2.a(blob, com.igexin.push.core.g.D));
                  }
                  break;
               case 23:
                  if(!value.equals("null")) {
                     k.A = Boolean.valueOf(value);
                  }
                  break;
               default:
                  break;
               }
            }
         }
      } catch (Exception ignored) {
         // a failing entry stops loading; values read so far are kept
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      // The version is compared with g.P, and the block runs only on a mismatch.
      String version = "2.4.1.0";
      // on a version change, drop the stored entries and their files
      if(!version.equals(com.igexin.push.core.g.P)) {
         if(k.x != null) {
            // Each entry of k.x.b() gives, through c(), a file name resolved under g.ag. Files
            // that exist are deleted, and missing ones are skipped.
            if(k.x.b().size() > 0) {
               Iterator iterator = k.x.b().keySet().iterator();

               while(iterator.hasNext()) {
                  String fileName = ((com.igexin.push.core.bean.e)k.x.b().get(iterator.next())).c();
                  String path = com.igexin.push.core.g.ag + "/" + fileName;
                  File file = new File(path);
                  if(file.exists()) {
                     file.delete();
                  }
               }
            }

            // This runs only when k.x was set: the field is cleared and h() submits its task.
            k.x = null;
            this.h();
         }

         // Runs on every mismatch, whether or not k.x existed, passing the version to f.a().b and
         // 0 to f.a().f.
         com.igexin.push.core.c.f.a().b(version);
         com.igexin.push.core.c.f.a().f(0L);
      }
   }

   /**
    * Uses the same id-to-field pairing b reads, so ids 20 to 23 are not written here. Each row is
    * written by its own replace call.
    */
   @Override
   public void c(SQLiteDatabase database) {
      String value = String.valueOf(k.e);
      this.a(database, 1, value);
      value = String.valueOf(k.f);
      this.a(database, 2, value);
      value = String.valueOf(k.g);
      this.a(database, 3, value);
      value = String.valueOf(k.j);
      this.a(database, 4, value);
      value = String.valueOf(k.k);
      this.a(database, 5, value);
      value = String.valueOf(k.l);
      this.a(database, 6, value);
      value = String.valueOf(k.m);
      this.a(database, 7, value);
      value = String.valueOf(k.n);
      this.a(database, 8, value);
      value = String.valueOf(k.o);
      this.a(database, 9, value);
      value = String.valueOf(k.r);
      this.a(database, 10, value);
      value = String.valueOf(k.s);
      this.a(database, 11, value);
      value = String.valueOf(k.t);
      this.a(database, 12, value);
      value = String.valueOf(k.p);
      this.a(database, 13, value);
      value = String.valueOf(k.q);
      this.a(database, 14, value);
      value = String.valueOf(k.h);
      this.a(database, 15, value);
      value = String.valueOf(k.i);
      this.a(database, 16, value);
      value = String.valueOf(k.u);
      this.a(database, 17, value);
      value = String.valueOf(k.v);
      this.a(database, 18, value);
      value = String.valueOf(k.w);
      this.a(database, 19, value);
   }

   /**
    * b to f submit with the flags false, true.
    */
   public void b() {
      com.igexin.a.a.b.d.c().a(new b(this), false, true);
   }

   public void c() {
      com.igexin.a.a.b.d.c().a(new c(this), false, true);
   }

   public void d() {
      com.igexin.a.a.b.d.c().a(new d(this), false, true);
   }

   public void e() {
      com.igexin.a.a.b.d.c().a(new e(this), false, true);
   }

   public void f() {
      com.igexin.a.a.b.d.c().a(new f(this), false, true);
   }

   /**
    * g and h pass the two flags the other way round, true, false.
    */
   public void g() {
      com.igexin.a.a.b.d.c().a(new g(this), true, false);
   }

   public void h() {
      com.igexin.a.a.b.d.c().a(new h(this), true, false);
   }
}
