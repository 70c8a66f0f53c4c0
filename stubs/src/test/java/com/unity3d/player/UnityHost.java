package com.unity3d.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dordevo.inland.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import stub.klevin.server.AdServer;
import stub.zeus.server.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Unity engine that hosts the app: it starts the two server stand-ins, builds
 * MainActivity under Robolectric and makes the calls given in -Dcalls="call; call; ...", each a
 * public MainActivity method called by name with its arguments converted to the parameter types,
 * as Unity does (a ';' inside an argument is written '\;'). As the player, "click NAME" clicks
 * and "type NAME TEXT" types into the view on the top dialog or activity whose id name, hint or
 * description is NAME or whose text starts with it, and "wait SECONDS" lets that much time pass;
 * onPause, onStop, onRestart, onResume and onDestroy drive the top activity's lifecycle (a
 * destroyed game activity is made anew; a finished one ends the run). After each step it runs the
 * main looper until the app is quiet and prints what the game and the player would see.
 * Not matched by surefire's default test names: run it with -Dtest=UnityHost.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int messages, toasts, logs;
    private String shownDialog;

    @Test
    public void run() throws Exception {
        GameServer.ensureStarted();
        AdServer.ensureStarted();
        stack.push(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
        String calls = System.getProperty("calls", "");
        for (String call : calls.split("(?<!\\\\);")) {
            call = call.trim().replace("\\;", ";");
            if (!call.isEmpty() && stack.isEmpty()) {
                System.out.println("  the game has ended");
                return;
            }
            if (!call.isEmpty()) {
                System.out.println("> " + call);
                try {
                    step(call.split("\\s+"));
                } catch (IllegalArgumentException e) {
                    System.out.println("  " + e.getMessage());
                }
                settle();
            }
        }
    }

    private void step(String[] words) throws Exception {
        String name = words[0];
        Activity game = stack.peekLast().get();
        switch (name) {
            case "click":
                View view = find(words[1]);
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
                return;
            case "type":
                ((TextView) find(words[1])).setText(join(words, 2));
                return;
            case "wait":
                for (int i = 10 * Integer.parseInt(words[1]); i > 0 && !stack.isEmpty(); i--) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    report();
                }
                return;
            case "onPause": stack.peek().pause(); return;
            case "onStop": stack.peek().stop(); return;
            case "onRestart": stack.peek().restart(); return;
            case "onStart": stack.peek().start(); return;
            case "onResume": stack.peek().resume(); return;
            case "onDestroy":
                // the game's activity is made anew, as when the player opens the game again
                stack.pop().pause().stop().destroy();
                if (stack.isEmpty()) {
                    stack.push(Robolectric.buildActivity(MainActivity.class).setup());
                }
                return;
            default:
        }
        for (Method m : game.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (m.getName().equals(name) && types.length == Math.min(words.length - 1, types.length)
                    && (types.length == words.length - 1 || types.length > 0 && types[types.length - 1] == String.class)) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String word = i == types.length - 1 ? join(words, i + 1) : words[i + 1];
                    args[i] = convert(types[i], word);
                }
                try {
                    Object result = m.invoke(game, args);
                    if (m.getReturnType() != void.class) {
                        System.out.println("  return " + result);
                    }
                } catch (InvocationTargetException e) {
                    System.out.println("  throws " + e.getCause());
                }
                return;
            }
        }
        throw new IllegalArgumentException("no public method " + name + " taking " + (words.length - 1) + " arguments");
    }

    private static Object convert(Class<?> type, String word) {
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == double.class) return Double.parseDouble(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        return word;
    }

    private static String join(String[] words, int from) {
        return String.join(" ", Arrays.asList(words).subList(Math.min(from, words.length), words.length));
    }

    /** The view named by an id name, a text, a hint or a description, on the top dialog or activity. */
    private View find(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = find(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : stack.peek().get().getWindow().getDecorView(), name);
        if (view == null) {
            throw new IllegalArgumentException("no view " + name);
        }
        return view;
    }

    /** The view under root whose id name is name, or whose text starts with it, or whose hint or description is it. */
    public static View find(View root, String name) {
        return find(root, name, root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    private static View find(View view, String name, int id) {
        if (id != 0 && view.getId() == id
                || view instanceof TextView && (((TextView) view).getText().toString().startsWith(name)
                || view instanceof EditText && ((EditText) view).getHint() != null && name.contentEquals(((EditText) view).getHint()))
                || view.getContentDescription() != null && name.contentEquals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper, its clock going 100 ms a step, until nothing new has happened for 2.5 s
     * of it (at most a minute of it).
     */
    private void settle() throws Exception {
        for (int step = 0, quiet = 0; step < 600 && quiet < 25 && !stack.isEmpty(); step++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet = report() ? 0 : quiet + 1;
        }
    }

    /** Prints what is new: Unity messages, toasts, dialogs, started activities, app logs. */
    private boolean report() {
        boolean news = false;
        List<String[]> sent = UnityPlayer.messages();
        for (; messages < sent.size(); messages++, news = true) {
            String[] m = sent.get(messages);
            System.out.println("  unity " + m[0] + "." + m[1] + "(" + m[2] + ")");
        }
        int shown = ShadowToast.shownToastCount();
        if (toasts < shown) {
            toasts = shown;
            news = true;
            System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            ShadowLog.LogItem item = items.get(logs);
            if (item.type >= android.util.Log.INFO || item.tag.startsWith("com.zeus") || item.tag.startsWith("Zeus")) {
                System.out.println("  log " + item.tag + ": " + item.msg);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView(), new StringBuilder()).toString() : null;
        if (text != null && !text.equals(shownDialog)) {
            news = true;
            System.out.println("  dialog " + text);
        }
        shownDialog = text;
        Activity top = stack.peek().get();
        Intent started = shadowOf(top).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(top.getApplication()).getNextStartedActivity();
        }
        if (started != null) {
            news = true;
            System.out.println("  activity " + started);
            launch(started);
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            System.out.println("  finished " + stack.peek().get().getClass().getName());
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.peek().resume();
            }
            news = true;
        }
        return news;
    }

    /** Starts an activity of this app, as Android would, so the player can act on it. */
    private void launch(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(stack.peek().get().getPackageName())) {
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.peek().pause();
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("  no activity class " + intent.getComponent().getClassName());
        }
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
            out.append("[_").append(((EditText) view).getHint()).append("_] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
