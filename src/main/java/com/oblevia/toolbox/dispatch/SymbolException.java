/*
 * Reports a symbol unknown to Dispatcher or a known symbol called with arguments that no overload
 * accepted. It is unchecked, since bind and call throw it without declaring it.
 */
package com.oblevia.toolbox.dispatch;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.oblevia.toolbox.expression.ExpressionException;

import java.util.Arrays;

public class SymbolException extends ExpressionException
{
   public SymbolException(String name, Object... args)
   {
      // Example: name "max" with arguments 1 and "x" gives "bad signature for symbol 'max' and
      // arguments (Integer, String)".
      super("bad signature for symbol '" + name + '\'' +
                                  " and arguments (" + Joiner.on(", ").join(Iterables.transform(Arrays.asList(args), new Function<Object, String>()
            {
               @Override
               public final String apply(Object arg)
               {
                  return arg.getClass().getSimpleName();
               }
            }
      )) + ")");
   }

   public SymbolException(String name)
   {
      super("Unknown symbol '" + name + '\'');
   }
}
