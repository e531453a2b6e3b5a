package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Play services (a sign-in service, not served and not rebuilt).
 * Its people are unavailable once it is closed.
 */
public class PersonBuffer implements Iterable<Person> {
    private List<Person> people;

    public PersonBuffer(List<Person> people) {
        this.people = new ArrayList<>(people);
    }

    public int getCount() {
        return people.size();
    }

    public Person get(int index) {
        return people.get(index);
    }

    @Override
    public Iterator<Person> iterator() {
        return people.iterator();
    }

    public void close() {
        people = new ArrayList<>();
    }
}
