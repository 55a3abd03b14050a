/*
 * Gathers one contact's name, phone numbers and emails as sets of Record, each holding a value and
 * a type. Phone numbers pass through AppHelper.normalizePhoneNumber before being stored. Record
 * equality and hashing use only the value, so adding the same value again with another type keeps
 * the first record. The getters return the live sets, so callers can change them.
 */
package com.lordavan.lordavan1.models;

import com.lordavan.lordavan1.utils.AppHelper;

import java.util.HashSet;
import java.util.Set;

public class ContactCandidate {
    private String name;
    private Set<Record> phoneNumbers = new HashSet<>();
    private Set<Record> emails = new HashSet<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<Record> getPhoneNumbers() {
        return phoneNumbers;
    }

    public Set<Record> getEmails() {
        return emails;
    }

    public void addEmail(String email, int type) {
        emails.add(new Record(email, type));
    }

    public void addPhone(String phone, int type) {
        // Duplicates are detected on the normalized form, not on the raw input.
        phoneNumbers.add(new Record(AppHelper.normalizePhoneNumber(phone), type));
    }

    /**
     * An inner class, so every Record keeps a reference to its enclosing ContactCandidate.
     */
    public class Record {
        private String value;
        private int type;

        public Record(String value, int type) {
            this.value = value;
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public int getType() {
            return type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Record record = (Record) o;

            // Compares value only, ignoring type. Two records with null values are equal.
            return !(value != null ? !value.equals(record.value) : record.value != null);

        }

        @Override
        public int hashCode() {
            return value != null ? value.hashCode() : 0;
        }

    }
}
