/*
 * Records fragment types in visit order with a cursor, like browser history: goBack and goAhead
 * move the cursor, and push drops every entry past the cursor before appending. A cursor of -1
 * means unset and is resolved to the last index before use.
 */
package com.lanvolix.drivers.drivers.factory;

import java.util.ArrayList;

public class FragmentStack
{
    private ArrayList<FactoryFragment.FRAG_TYPE> stack = null;
    private int cursor = -1;

    public FragmentStack()
    {
        initStack();
    }

    private void initStack()
    {
        stack = new ArrayList<FactoryFragment.FRAG_TYPE>();
    }

    public void push(FactoryFragment.FRAG_TYPE type)
    {
        initCursor();
        // Example: with A, B, C and the cursor moved back to B at index 1, pushing D removes C,
        // giving A, B, D with the cursor at 2.
        clearUseless();

        stack.add(type);

        cursor = top();
    }

    public void pop()
    {
        initCursor();
        clearUseless();

        if (top() > -1)
        {
            stack.remove(top());
            cursor = top();
        }
    }

    public FactoryFragment.FRAG_TYPE goBack()
    {
        FactoryFragment.FRAG_TYPE type = null;
        initCursor();
        if (cursor < 1) // if have back to first
        {
            return type;
        }
        cursor--;
        type = stack.get(cursor);

        return type;
    }

    public FactoryFragment.FRAG_TYPE goAhead()
    {
        FactoryFragment.FRAG_TYPE type = null;
        initCursor();
        // Stops when the cursor is already on the last index.
        if (cursor > top() - 1) // if have reach to final
        {
            return type;
        }
        cursor++;
        type = stack.get(cursor);

        return type;
    }

    public void clear()
    {
        stack.clear();
        cursor = -1;
    }

    private void initCursor()
    {
        if (cursor < 0)
        {
            cursor = top();
        }
    }

    private void clearUseless()
    {
        if (cursor < top())
        {
            for (int i = top(); i > cursor; --i)
            {
                stack.remove(i);
            }
            cursor = top();
        }
    }

    private int top()
    {
        return stack.size() - 1;
    }

}
