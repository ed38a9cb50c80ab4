package de.pritavio.GameAPI;

import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * <p>Beschreibung: Dauerhafte Liste von Strings in einem RecordStore; die Indizes zählen wie die
 * Record IDs ab 1</p>
 */
public class DBManager {

  /**
   * Null if opening failed; every method below then throws a NullPointerException, which the
   * RecordStoreException catches do not stop.
   */
  private RecordStore rs;

  /**
   * Öffnet den RecordStore, ein neuer wird angelegt
   *
   * @param name String
   */
  public DBManager(String name) {
    try {
      rs = RecordStore.openRecordStore(name, true);
    } catch (RecordStoreException rse) {
      rse.printStackTrace();
    }
  }

  /**
   * Liefert alle Records als Strings in ihrer Reihenfolge
   *
   * @return Vector
   */
  public Vector read() {
    Vector v = new Vector();
    try {
      // IDs run from 1 to one below getNextRecordID; a deleted id would make getRecord throw and
      // end the list there.
      for (int id = 1; id < rs.getNextRecordID(); id++) {
        v.addElement(new String(rs.getRecord(id)));
      }
    } catch (RecordStoreException rse) {
      rse.printStackTrace();
    }
    return v;
  }

  /**
   * Hängt einen Record hinten an
   *
   * @param s String
   */
  public void append(String s) {
    try {
      // getBytes here and new String in read both use the platform default encoding.
      byte[] data = s.getBytes();
      rs.addRecord(data, 0, data.length);
    } catch (RecordStoreException rse) {
      rse.printStackTrace();
    }
  }

  /**
   * Ersetzt den Record mit der Nummer index (ab 1)
   *
   * @param index int
   * @param s String
   */
  public void set(int index, String s) {
    try {
      byte[] data = s.getBytes();
      // index must name an existing record, else setRecord throws and the store stays unchanged.
      rs.setRecord(index, data, 0, data.length);
    } catch (RecordStoreException rse) {
      rse.printStackTrace();
    }
  }
}
