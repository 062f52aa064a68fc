/*
 * Wires annotated Android views to an object by reflection. Every public entry funnels into
 * injectWithSuper, which runs three passes in fixed order: injectFields assigns @ID fields and
 * optional listeners, bindMethodClicks attaches listeners that call @MethodClick methods, and
 * bindViewClicks makes the target the listener for the ids in its class's @ViewClick. Views are
 * looked up through the target when it is an Activity or Dialog (or, for fields, a View),
 * otherwise through the supplied view. Because a view keeps one click listener, a later pass
 * replaces an earlier pass's listener on the same id.
 */
package com.weldevia.android.utils.annotation.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.MethodClick;
import com.weldevia.android.utils.annotation.ViewClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewHelper
{
  
  public static void inject(Object target)
  {
    // With a null view, lookups succeed only through an Activity or Dialog target, or a View
    // target for fields.
    injectWithView(target, null);
  }

  public static void injectWithView(Object target, View view)
  {
    injectWithSuper(target, view, false);
  }

  public static void injectWithSuper(Object target, View view, boolean withSuper)
  {
    // target must be non-null, because injectClass calls getClass on it before the later null
    // guards run.
    injectClass(target, view, withSuper);
    bindMethodClicks(target, view);
    bindViewClicks(target, view);
  }

  private static void injectFields(Object target, Class<?> clazz, View view)
  {
    Field[] fields = clazz.getDeclaredFields();
    int j = fields.length;
    for(int i = 0; i < j; i++)
    {
      Field field = fields[i];
      field.setAccessible(true);
      ID annotation = field.getAnnotation(ID.class);
      // An id of 0 is skipped, so such a field stays untouched.
      if(annotation != null && 0 != annotation.id())
      {
        try
        {
          View findView = null;
          if (target instanceof Activity)
          {
            findView = ((Activity)target).findViewById(annotation.id());
          }
          else if (target instanceof Dialog)
          {
            findView = ((Dialog)target).findViewById(annotation.id());
          }
          else if (target instanceof View)
          {
            findView = ((View)target).findViewById(annotation.id());
          }
          else if (view != null)
          {
            findView = view.findViewById(annotation.id());
          }
          if (findView != null)
          {
            field.set(target, findView);
            // click makes the target the listener, so the target must implement OnClickListener,
            // or invoke fails and the error is only printed.
            if (annotation.click())
            {
              bindClickListener(target, findView);
            }
            // Only direct children get the listener; nested descendants do not.
            if (annotation.childClick() && (findView instanceof ViewGroup))
            {
              for (int childIndex = 0; childIndex < ((ViewGroup)findView).getChildCount(); childIndex++)
              {
                bindClickListener(target, ((ViewGroup)findView).getChildAt(childIndex));
              }
            }
          }
        }
        catch (IllegalArgumentException e)
        {
          e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
          e.printStackTrace();
        }
      }
      
    }
  }

  private static void bindMethodClicks(final Object target, View view)
  {
    if (target == null) return;
    // getDeclaredMethods covers only the runtime class, so annotated methods in a superclass are
    // not bound, even with withSuper.
    final Method[] methods = target.getClass().getDeclaredMethods();
    int mN = methods.length;
    for(int mI = 0; mI < mN; mI++) {
      methods[mI].setAccessible(true);
      MethodClick click = methods[mI].getAnnotation(MethodClick.class);
      if (click != null )
      {
        int[] ids = click.ids();
        if (ids == null) continue;
        int k = ids.length;
        View findView = null;
        for(int kI = 0; kI < k; kI++)
        {
          // Unlike injectFields, a target that is a View is not searched itself; lookup falls to
          // the view argument.
          if (target instanceof Activity)
          {
            findView = ((Activity)target).findViewById(ids[kI]);
          }
          else if (target instanceof Dialog)
          {
            findView = ((Dialog)target).findViewById(ids[kI]);
          }
          else if (view != null)
          {
            findView = view.findViewById(ids[kI]);
          }
          
          if (findView != null)
          {
            final int index = mI;
            findView.setOnClickListener(new OnClickListener() {
              public void onClick(View view)
              {
                try
                {
                  // The clicked view is passed as the only argument, so the method must take one
                  // View parameter; any failure is printed and swallowed.
                  methods[index].invoke(target, view);
                }
                catch(Exception exception)
                {
                  exception.printStackTrace();
                }
              }
            });
            
          }
          
        }
      }
    }
    
  }

  private static void injectClass(Object target, View view, boolean withSuper)
  {
    injectFields(target, target.getClass(), view);
    if (withSuper)
    {
      // Only the direct superclass is scanned, not further ancestors.
      injectFields(target, target.getClass().getSuperclass(), view);
    }
  }

  private static void bindViewClicks(Object target, View view)
  {
    if (target == null) return;
    if (!(target instanceof OnClickListener)) return;
    
    // ViewClick is not @Inherited, so only an annotation on the runtime class itself is found.
    ViewClick viewClick = target.getClass().getAnnotation(ViewClick.class);
    if (viewClick != null && (viewClick.ids() != null) && viewClick.ids().length > 0)
    {
      int[] ids = viewClick.ids();
      int k = ids.length;
      View findView = null;
      for(int kI = 0; kI < k; kI++)
      {
        if (target instanceof Activity)
        {
          findView = ((Activity)target).findViewById(ids[kI]);
        }
        else if (target instanceof Dialog)
        {
          findView = ((Dialog)target).findViewById(ids[kI]);
        }
        else if (view != null)
        {
          findView = view.findViewById(ids[kI]);
        }
        if (findView != null)
        {
          bindClickListener(target, findView);
        }
              
      }
    }
  }

  private static void bindClickListener(Object target, View view)
  {
    try
    {
      // getMethod finds the public setOnClickListener, including inherited ones; invoke throws
      // IllegalArgumentException when the target is not an OnClickListener.
      Method miMethod = view.getClass().getMethod("setOnClickListener", OnClickListener.class);
      if (miMethod != null)
      {
        miMethod.invoke(view, target);
      }
    }
    catch (NoSuchMethodException e)
    {
      e.printStackTrace();
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
    catch (InvocationTargetException e)
    {
      e.printStackTrace();
    }
  }
}
