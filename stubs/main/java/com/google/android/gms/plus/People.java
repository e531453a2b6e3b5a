package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Play services (a sign-in service, not served and not rebuilt).
 * The signed-in person and the visible people are only those a test's own call gives it.
 * Without a connected client every load answers SIGN_IN_REQUIRED.
 */
public class People {
    public static class LoadPeopleResult implements Result {
        private final Status status;
        private final PersonBuffer people;

        LoadPeopleResult(int statusCode, List<Person> people) {
            this.status = new Status(statusCode);
            this.people = new PersonBuffer(people);
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public PersonBuffer getPersonBuffer() {
            return people;
        }
    }

    private Person currentPerson;
    private List<Person> visible = new ArrayList<>();

    /**
     * A test's own call: the person who signs in (or null) and the people visible to them.
     */
    public synchronized void setPeople(Person currentPerson, Person... visible) {
        this.currentPerson = currentPerson;
        this.visible = Arrays.asList(visible);
    }

    public synchronized Person getCurrentPerson(GoogleApiClient client) {
        return client.isConnected() ? currentPerson : null;
    }

    public synchronized PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
        return answer(client, visible);
    }

    public synchronized PendingResult<LoadPeopleResult> load(GoogleApiClient client, String personId) {
        List<Person> found = new ArrayList<>();
        for (Person person : visible) {
            if (person.getId().equals(personId)) {
                found.add(person);
            }
        }
        if (currentPerson != null && currentPerson.getId().equals(personId)) {
            found.add(currentPerson);
        }
        return answer(client, found);
    }

    private static PendingResult<LoadPeopleResult> answer(GoogleApiClient client, List<Person> people) {
        return new PendingResult<>(client.isConnected() ? new LoadPeopleResult(CommonStatusCodes.SUCCESS, people)
                : new LoadPeopleResult(CommonStatusCodes.SIGN_IN_REQUIRED, new ArrayList<>()));
    }
}
