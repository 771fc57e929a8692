/*
 * Checks that EntitiesBuilders.interpret reads a project written as text in the builder language,
 * with the same function names as the Java builders and single-quoted strings, and that the name,
 * version, suite, test, step kind, call, stereotype and argument all come out on the resulting
 * entities.
 */
package com.oblevia.publisher.api.entitiesimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Iterables;
import com.oblevia.publisher.api.entities.Call;
import com.oblevia.publisher.api.entities.CallUtils;
import com.oblevia.publisher.api.entities.Project;
import com.oblevia.publisher.api.entities.Step;
import com.oblevia.publisher.api.entities.Test;
import com.oblevia.publisher.api.entities.TestSuite;

public class EntitiesBuildersTest {

  /**
   * The JUnit annotation is written in full because Test here refers to the imported entity type.
   */
  @org.junit.Test
  public void interpretsAProjectWrittenInTheBuilderLanguage() {
    final Project project = EntitiesBuilders.interpret(
        "project(name('demo'), version('4.1'),\n"
        + "  type('Door'),\n"
        + "  value('door', id('Door')),\n"
        + "  operation('open', id('Door'), stereotypes('TA'), parameter(id('how'), onType(id('Door')))),\n"
        + "  suite(id('s1'), name('Doors'),\n"
        + "    test(id('t1'), name('opens'),\n"
        + "      step(kind('setup'), call(self(id('door')), onOperation(id('open')), argument(id('how'), 'door'))))))");

    assertEquals("demo", project.getName());
    assertEquals("4.1", project.getVersion());
    final TestSuite suite = Iterables.getOnlyElement(project.getTestSuites());
    assertEquals("Doors", suite.getName());
    final Test test = Iterables.getOnlyElement(suite.getTests());
    assertEquals("opens", test.getName());
    final Step step = Iterables.getOnlyElement(test.getSteps());
    // kind('setup') in the text becomes Step.Kind.SETUP.
    assertEquals(Step.Kind.SETUP, step.getStepKind());
    final Call call = step.getAction();
    assertEquals("door", call.getSelf().getIdentifier().asString());
    assertEquals("open", call.getOperation().getName());
    // The TA stereotype is declared on the operation and is found through the call.
    assertTrue(CallUtils.hasStereotype(call, "TA"));
    // The quoted 'door' argument resolves to the door value, not to a plain string.
    assertEquals("door", Iterables.getOnlyElement(call.getArguments()).getValue().getIdentifier().asString());
  }

}
