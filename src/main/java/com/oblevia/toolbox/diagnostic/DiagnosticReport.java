/*
 * An expression-tree node carrying a name and a collection of arguments, which visitors reach
 * through accept; a static factory also builds warning-level message diagnostics.
 */
package com.oblevia.toolbox.diagnostic;

import com.oblevia.toolbox.expression.ast.Argument;
import com.oblevia.toolbox.expression.ast.Expression;
import com.oblevia.toolbox.expression.ast.ExpressionVisitor;
import com.oblevia.toolbox.message.BoundMessage;
import com.oblevia.toolbox.message.MessageSource;
import com.oblevia.toolbox.source.Source;

import java.util.Collection;
import java.util.Collections;

public class DiagnosticReport implements Expression
{
    private final String name;
    private final Collection<Argument> items;

    /**
     * Always wraps the bound message in a MessageDiagnostic at Severity.WARNING.
     */
    public static MessageSource createDiagnostic(Source resource, BoundMessage messageBundle)
    {
        return new MessageDiagnostic(Severity.WARNING, resource, messageBundle);
    }

    public DiagnosticReport(String name, Collection<Argument> items)
    {
        this.name = name;
        this.items = items;
    }

    public String getName()
    {
        return this.name;
    }

    public Iterable<Argument> getItems()
    {
        // Returns a read-only view rather than a copy: callers cannot modify the items, but later
        // changes to the collection given to the constructor still show through.
        return Collections.unmodifiableCollection(this.items);
    }

    @Override
    public <T> T accept(ExpressionVisitor<T> visitor)
    {
        return visitor.visit(this);
    }
}
