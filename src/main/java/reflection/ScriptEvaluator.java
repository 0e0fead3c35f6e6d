package reflection;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs a small comma-separated statement language over the shared variables map using reflection.
 */
public final class ScriptEvaluator {
    public HashMap variables;

    /**
     * Returns TRUE when the named class cannot be loaded and FALSE when it can, since a loaded
     * Class never equals null.
     */
    public Object cne(String className) {
        try {
            return Class.forName(className).equals(null);
        } catch (ClassNotFoundException e) {
            return !e.equals(null);
        }
    }

    // Statements are comma-separated: "<result> _ <target> <op> <member> [args...]".
    // op 'f' reads a field, 'm' calls a method, 'e' returns the first argument unless the target is TRUE.
    public Object si(String script) {
        // The caller must set variables before calling. Each statement's result is stored back
        // under its first word, so later statements can refer to it.
        HashMap variables = this.variables;
        // "this" is always rebound to this evaluator before any statement runs.
        variables.put("this", this);
        Object result = null;
        try {
            String[] statements = script.split(",");
            for (String statement : statements) {
                // Words are split on single spaces, so a quoted argument cannot contain a space.
                // The second word is never read.
                String[] parts = statement.split(" ");
                String name = parts[0];
                String targetName = parts[2];
                String type = parts[3];
                String memberName = parts[4];
                if (type.charAt(0) == 'f') {
                    Object target = variables.get(targetName);
                    result = target.getClass().getField(memberName).get(target);
                } else if (type.charAt(0) == 'e') {
                    ArrayList<Object> args = new ArrayList<Object>();
                    ArrayList<Class<?>> argTypes = new ArrayList<Class<?>>();
                    for (int index = 5; index < parts.length; index++) {
                        String part = parts[index];
                        // Quotes are removed by dropping the first and last character, so "\"ab\""
                        // becomes "ab".
                        if (part.startsWith("\"")) {
                            args.add(part.substring(1, part.length() - 1));
                            argTypes.add(String.class);
                        } else if (part.matches("[0-9]+")) {
                            int value = Integer.parseInt(part);
                            args.add(value);
                            argTypes.add(int.class);
                        } else {
                            Object variable = variables.get(part);
                            args.add(variable);
                            argTypes.add(variable.getClass());
                        }
                    }
                    Object targetObj = null;
                    if (targetName.contains(".")) {
                        Class.forName(targetName);
                    } else {
                        targetObj = variables.get(targetName);
                        targetObj.getClass();
                    }
                    if (!targetObj.equals(Boolean.TRUE)) {
                        return args.get(0);
                    }
                    result = targetObj;
                } else if (type.charAt(0) == 'm') {
                    ArrayList<Object> args = new ArrayList<Object>();
                    ArrayList<Class<?>> argTypes = new ArrayList<Class<?>>();
                    for (int index = 5; index < parts.length; index++) {
                        String part = parts[index];
                        if (part.startsWith("\"")) {
                            args.add(part.substring(1, part.length() - 1));
                            argTypes.add(String.class);
                        } else if (part.matches("[0-9]+")) {
                            int value = Integer.parseInt(part);
                            args.add(value);
                            argTypes.add(Integer.TYPE);
                        } else {
                            Object variable = variables.get(part);
                            args.add(variable);
                            argTypes.add(variable.getClass());
                        }
                    }
                    Object targetObj = null;
                    Class<?> clazz;
                    // A target containing a dot is loaded as a class and invoked with a null
                    // receiver, so the method must be static.
                    if (targetName.contains(".")) {
                        clazz = Class.forName(targetName);
                    } else {
                        targetObj = variables.get(targetName);
                        clazz = targetObj.getClass();
                    }
                    String methodName = memberName;
                    Method method = null;
                    // A leading '*' takes the first public method with that name and ignores
                    // argument types. Otherwise the exact types must match, so a literal number
                    // only matches an int parameter.
                    if (methodName.charAt(0) == '*') {
                        String nameWithoutStar = methodName.substring(1);
                        for (Method m : clazz.getMethods()) {
                            if (m.getName().equals(nameWithoutStar)) {
                                method = m;
                                break;
                            }
                        }
                    } else {
                        method = clazz.getMethod(methodName, argTypes.toArray(new Class[0]));
                    }
                    result = method.invoke(targetObj, args.toArray(new Object[0]));
                } else {
                    // A statement with an unknown op is skipped and stores nothing.
                    continue;
                }
                variables.put(name, result);
            }
        } catch (Exception e) {
            // Any failure abandons the rest of the script and returns null. This includes a
            // missing variable, too few words, or a reflection error. Values stored by earlier
            // statements remain.
            return null;
        }
        // Holds the last stored result, or null if nothing ran.
        return result;
    }
}
