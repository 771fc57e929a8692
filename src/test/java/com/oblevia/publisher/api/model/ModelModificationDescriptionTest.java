/*
 * Checks ModelModificationDescription.describeDifference, which compares two ModelSignatures and
 * prints the elements that were added, removed, renamed or updated, each under its own heading, or
 * "No changes". Signatures are built from whole projects by ModelSignatureFactory or by hand
 * through ModelSignature.add. Lines end with the platform separator (%n), and a changed element
 * prints its old form, then a tab, "-> " and its new form.
 */
package com.oblevia.publisher.api.model;

import static com.oblevia.publisher.api.entities.Identifier.id;
import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.*;
import static org.junit.Assert.assertEquals;

import com.oblevia.publisher.api.entities.Project;

import org.junit.Test;

public class ModelModificationDescriptionTest {

    /**
     * Signs the project using its own full list of tests.
     */
    private static ModelSignature signature(Project project) {
        return ModelSignatureFactory.createFromProject(project, project.getTests());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void describesAddedRemovedRenamedAndUpdatedElements() {
        Project before = project(identifier("p"), type("Account"), value("acc", id("Account")),
                operation("deposit", id("Account"), parameter(id("amount"), name("amount"), onType(id("Integer")))),
                operation("close", id("Account")),
                suite(id("s"), test(id("t"),
                        step(call(self(id("acc")), onOperation(id("deposit")), argument(id("amount"), "1"))),
                        step(call(self(id("acc")), onOperation(id("close")))))));
        // deposit is renamed credit, close is no longer used, withdraw is new and Account gains a value.
        Project after = project(identifier("p"), type("Account"), value("acc", id("Account")), value("acc2", id("Account")),
                operation(id("deposit"), "credit", id("Account"), parameter(id("amount"), name("amount"), onType(id("Integer")))),
                operation("withdraw", id("Account"), parameter(id("amount"), name("amount"), onType(id("Integer")))),
                suite(id("s"), test(id("t"),
                        step(call(self(id("acc")), onOperation(id("deposit")), argument(id("amount"), "1"))),
                        step(call(self(id("acc2")), onOperation(id("withdraw")), argument(id("amount"), "2"))))));

        // Sections come in the order Added, Removed, Renamed, Updated; deposit keeps its
        // identifier with the new name credit, so it counts as renamed rather than removed and
        // added.
        assertEquals(String.format("== Added elements ==%n"
                + "* operation Account::withdraw(IN amount: Integer)%n"
                + "== Removed elements ==%n"
                + "* operation Account::close()%n"
                + "== Renamed elements ==%n"
                + "* operation Account::deposit(IN amount: Integer)%n\t-> operation Account::credit(IN amount: Integer)%n"
                + "== Updated elements ==%n"
                + "* type Account{acc}%n\t-> type Account{acc, acc2}%n"),
                ModelModificationDescription.describeDifference(signature(before), signature(after)));
        // Comparing a signature with itself prints only the "No changes" heading.
        assertEquals(String.format("== No changes ==%n"), ModelModificationDescription.describeDifference(signature(after), signature(after)));
    }

    /** Names are compared as strings with null as empty, whichever side the null is on. */
    @Test
    public void signsAProjectThatHoldsAnUnnamedType() {
        // The first type has a null name; its value anon is never used by a step.
        Project project = project(identifier("p"), type(id("Anonymous"), null), value("anon", id("Anonymous")),
                type("Account"), value("acc", id("Account")), operation("close", id("Account")),
                suite(id("s"), test(id("t"), step(call(self(id("acc")), onOperation(id("close")))))));

        // Against an empty signature every element is added; the unnamed type is not listed and
        // building its signature must not throw.
        assertEquals(String.format("== Added elements ==%n* operation Account::close()%n* type Account{acc}%n"),
                ModelModificationDescription.describeDifference(new ModelSignature(), signature(project)));
    }

    @Test
    public void reportsAChangedSignatureAsUpdatedEvenWhenTheNameChangedToo() {
        ModelSignature before = new ModelSignature();
        // The arguments are identifier, kind, name, description and signature; the printed text is
        // the description, while the last argument is the signature.
        before.add("op", ModelSignature.OPERATION, "open", "operation A::open()", "s1");
        ModelSignature after = new ModelSignature();
        after.add("op", ModelSignature.OPERATION, "start", "operation A::start(IN x: Integer)", "s2");

        // Both the name (open to start) and the signature (s1 to s2) change under the same
        // identifier, and the result is one update, not a rename.
        assertEquals(String.format("== Updated elements ==%n* operation A::open()%n\t-> operation A::start(IN x: Integer)%n"),
                ModelModificationDescription.describeDifference(before, after));
    }
}
