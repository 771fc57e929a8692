/*
 * Fills a signature from a project and its tests. Each high-level operation the tests reach
 * becomes an operation element. Its description is a readable prototype, and its signature is a
 * digest of the path and of each parameter's direction, identifier and type identifier. Each user
 * type the tests reach becomes a type element, whose description lists the project's values of
 * that type and whose signature digests their names. An element counts as updated only when
 * something the digest covers changes.
 */
package com.oblevia.publisher.api.model;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.oblevia.publisher.api.entities.CommonPredicate;
import com.oblevia.publisher.api.entities.Identity;
import com.oblevia.publisher.api.entities.IdentityUtils;
import com.oblevia.publisher.api.entities.ModelEntityUtils;
import com.oblevia.publisher.api.entities.Operation;
import com.oblevia.publisher.api.entities.Parameter;
import com.oblevia.publisher.api.entities.Project;
import com.oblevia.publisher.api.entities.Test;
import com.oblevia.publisher.api.entities.Type;
import com.oblevia.publisher.api.entities.Value;
import com.oblevia.publisher.api.entities.ValueUtils;
import com.oblevia.publisher.api.toolbox.TestPublishingUtils;
import com.oblevia.toolbox.digest.DigestBuilder;

import java.util.NoSuchElementException;

final class ModelSignatureUtils {

	private ModelSignatureUtils() {
	}
	
	static void populateSignature(ModelSignature result, Project project, Iterable<Test> tests) {
		final Iterable<Operation> operations = TestPublishingUtils.gatherHighLevelOperations(tests);
		for (Operation operation : operations) {
			
			result.add(operation.getIdentifier().asString(), ModelSignature.OPERATION, operation.getName(), describe(operation), sign(operation));
			
		}

		// Groups all project values by type once; a used type with no values gets an empty
		// collection from the multimap, giving "type T{}".
		final Multimap<Type, Value> valuesByType = ValueUtils.sortedGroupByType(project.getValues());
		final Iterable<Type> usedTypes = TestPublishingUtils.gatherUserTypes(tests);
		
		for (Type type : usedTypes) {
			
			result.add(type.getIdentifier().asString(), ModelSignature.TYPE, type.getName(), describe(type, valuesByType.get(type)), sign(valuesByType.get(type)));
			
		}
	}
	
	private static String describe(Operation operation) {
		// Produces text such as "operation P::op(D x: T): R", where D is the direction's enum name
		// and R the return type; return parameters are left out of the list.
		final StringBuilder sb = new StringBuilder("operation ");

		sb.append(ModelEntityUtils.pathAsString(operation, "::")).append('(');
		
		final Iterable<String> parameters = Iterables.transform(Iterables.filter(operation.getParameters(), Predicates.not(CommonPredicate.isReturnParameter())), renderParameter());
		
		Joiner.on(", ").appendTo(sb, parameters);
		sb.append(')').append(result(operation));
		
		return sb.toString();
	}

	private static Function<Parameter, String> renderParameter() {
		return new Function<Parameter, String>() {
			@Override
			public final String apply(Parameter parameter) {
				return parameter.getDirection().name() + ' ' + parameter.getName() + ": " + parameter.getType().getName();
			}
			};
	}

	/**
	 * Uses the first return parameter found; if there is none, find throws and the operation gets
	 * no result suffix.
	 */
	private static String result(Operation operation) {
		try {
			return new StringBuilder(": ").append(Iterables.find(operation.getParameters(), CommonPredicate.isReturnParameter()).getType().getName()).toString();
		} catch (NoSuchElementException nsee) {
			return "";
		}
	}

	private static String describe(Type type, Iterable<Value> values) {
		// For example, a type Color with values Red and Green gives "type Color{Red, Green}", in
		// the order in which the grouped values are returned.
		return new StringBuilder("type ").append(type.getName()).append('{').append(Joiner.on(", ").join(IdentityUtils.namesOf(values))).append('}').toString();
	}

	private static String sign(Operation operation) {
		final DigestBuilder digest = new DigestBuilder();
		
		digest.add(IdentityUtils.identifiersOf(operation.getPath()));
		// Return parameters are digested too, so a changed return type changes the signature;
		// parameter names are not included, only identifiers.
		for (Parameter parameter : operation.getParameters()) {
			digest.add(parameter.getDirection().name());
			digest.add(parameter.getIdentifier().asString());
			digest.add(parameter.getType().getIdentifier().asString());
		}
		
		return digest.build();
	}

	private static String sign(Iterable<Value> values) {
		final DigestBuilder digest = new DigestBuilder();
		
		// Only value names feed the digest, so adding, removing or renaming a value changes the
		// type's signature.
		for (Identity identity :values) {
			digest.add(identity.getName());
		}
		
		return digest.build();
	}

}
