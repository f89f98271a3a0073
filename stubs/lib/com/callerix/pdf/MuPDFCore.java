// Stand-in for com.callerix.pdf.MuPDFCore (a native MuPDF renderer no registry serves): reads the PDF file in plain Java
// for its page count and each page's MediaBox size (page tree from /Root, /Kids, inherited /MediaBox; objects may sit in
// FlateDecode object streams). It cannot render: drawPage1 returns a blank white bitmap of the patch size.
package com.callerix.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class MuPDFCore {

    /** Used when neither a page nor its ancestors give a MediaBox. */
    private static final float[] DEFAULT_SIZE = {612f, 792f};

    private static final Pattern OBJ = Pattern.compile("(?<![0-9])(\\d+)\\s+(\\d+)\\s+obj\\b");
    private static final Pattern ROOT = Pattern.compile("/Root\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern PAGES_REF = Pattern.compile("/Pages\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern TYPE_PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");
    private static final Pattern TYPE_PAGES = Pattern.compile("/Type\\s*/Pages(?![A-Za-z0-9])");
    private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
    private static final Pattern KIDS_REF = Pattern.compile("/Kids\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[([^\\]]*)\\]");
    private static final Pattern MEDIA_BOX_REF = Pattern.compile("/MediaBox\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern PARENT_REF = Pattern.compile("/Parent\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern INT_ENTRY = Pattern.compile("/(N|First)\\s+(\\d+)");

    /** Object number -> object text (the dictionary part for stream objects). */
    private final Map<Integer, String> objects = new HashMap<Integer, String>();
    /** Width and height of each page, in page order. */
    private final List<float[]> pageSizes = new ArrayList<float[]>();

    public MuPDFCore(Context context, String path) throws Exception {
        String text = new String(readFile(path), StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) {
            throw new Exception("Cannot open document: " + path);
        }
        readObjects(text);
        if (!readPageTree(text)) {
            readLoosePages();
        }
        if (pageSizes.isEmpty() && !hasPageTree(text)) {
            throw new Exception("Cannot open document: " + path);
        }
    }

    public int countPages() {
        return pageSizes.size();
    }

    /** Width and height (in points) of the page; an index out of range is taken as the first/last page. */
    public PointF getPageSize(int page) {
        if (pageSizes.isEmpty()) {
            return new PointF(DEFAULT_SIZE[0], DEFAULT_SIZE[1]);
        }
        int index = Math.max(0, Math.min(page, pageSizes.size() - 1));
        float[] size = pageSizes.get(index);
        return new PointF(size[0], size[1]);
    }

    /** Cannot render: a white bitmap of patchW x patchH. */
    public Bitmap drawPage1(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH, int cookie) {
        Bitmap bitmap = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(new File(path));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Collects "N G obj ... endobj" objects (later ones win) and then the objects inside object streams. */
    private void readObjects(String text) {
        List<String> objectStreams = new ArrayList<String>();
        List<String> objectStreamDicts = new ArrayList<String>();
        Matcher m = OBJ.matcher(text);
        int from = 0;
        while (from < text.length() && m.find(from)) {
            int number = Integer.parseInt(m.group(1));
            int start = m.end();
            int endobj = text.indexOf("endobj", start);
            int stream = indexOfStreamKeyword(text, start, endobj < 0 ? text.length() : endobj);
            if (stream >= 0) {
                String dict = text.substring(start, stream);
                int dataStart = stream + "stream".length();
                if (dataStart < text.length() && text.charAt(dataStart) == '\r') {
                    dataStart++;
                }
                if (dataStart < text.length() && text.charAt(dataStart) == '\n') {
                    dataStart++;
                }
                int dataEnd = text.indexOf("endstream", dataStart);
                if (dataEnd < 0) {
                    dataEnd = text.length();
                }
                objects.put(number, dict);
                if (dict.contains("/ObjStm")) {
                    objectStreamDicts.add(dict);
                    objectStreams.add(text.substring(dataStart, dataEnd));
                }
                int after = text.indexOf("endobj", dataEnd);
                from = after < 0 ? dataEnd : after + "endobj".length();
            } else {
                int end = endobj < 0 ? text.length() : endobj;
                objects.put(number, text.substring(start, end));
                from = endobj < 0 ? text.length() : endobj + "endobj".length();
            }
        }
        for (int i = 0; i < objectStreams.size(); i++) {
            readObjectStream(objectStreamDicts.get(i), objectStreams.get(i));
        }
    }

    /** Index of the "stream" keyword that starts stream data (not "endstream"), or -1 before limit. */
    private static int indexOfStreamKeyword(String text, int start, int limit) {
        int i = text.indexOf("stream", start);
        while (i >= 0 && i < limit) {
            boolean afterDict = i > 0 && (Character.isWhitespace(text.charAt(i - 1)) || text.charAt(i - 1) == '>');
            boolean notEnd = i < 3 || !text.startsWith("end", i - 3);
            if (afterDict && notEnd) {
                return i;
            }
            i = text.indexOf("stream", i + 1);
        }
        return -1;
    }

    private void readObjectStream(String dict, String rawData) {
        int count = -1;
        int first = -1;
        Matcher m = INT_ENTRY.matcher(dict);
        while (m.find()) {
            if ("N".equals(m.group(1))) {
                count = Integer.parseInt(m.group(2));
            } else {
                first = Integer.parseInt(m.group(2));
            }
        }
        if (count < 0 || first < 0) {
            return;
        }
        byte[] raw = rawData.getBytes(StandardCharsets.ISO_8859_1);
        byte[] data;
        if (dict.contains("/FlateDecode")) {
            data = inflate(raw);
            if (data == null) {
                return;
            }
        } else if (dict.contains("/Filter")) {
            return;
        } else {
            data = raw;
        }
        String content = new String(data, StandardCharsets.ISO_8859_1);
        if (first > content.length()) {
            return;
        }
        String[] header = content.substring(0, first).trim().split("\\s+");
        int pairs = Math.min(count, header.length / 2);
        int[] numbers = new int[pairs];
        int[] offsets = new int[pairs];
        try {
            for (int i = 0; i < pairs; i++) {
                numbers[i] = Integer.parseInt(header[2 * i]);
                offsets[i] = Integer.parseInt(header[2 * i + 1]);
            }
        } catch (NumberFormatException e) {
            return;
        }
        for (int i = 0; i < pairs; i++) {
            int start = first + offsets[i];
            int end = i + 1 < pairs ? first + offsets[i + 1] : content.length();
            if (start < 0 || start > end || end > content.length()) {
                continue;
            }
            if (!objects.containsKey(numbers[i])) {
                objects.put(numbers[i], content.substring(start, end));
            }
        }
    }

    private static byte[] inflate(byte[] raw) {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(raw);
            ByteArrayOutputStream out = new ByteArrayOutputStream(raw.length * 4 + 64);
            byte[] buffer = new byte[64 * 1024];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
    }

    /** Walks /Root -> /Pages -> /Kids in order; false when there is no usable page tree. */
    private boolean readPageTree(String text) {
        Integer pagesNumber = findPagesNumber(text);
        if (pagesNumber == null || !objects.containsKey(pagesNumber)) {
            return false;
        }
        walk(pagesNumber, null, new HashSet<Integer>());
        return true;
    }

    private boolean hasPageTree(String text) {
        Integer pagesNumber = findPagesNumber(text);
        return pagesNumber != null && objects.containsKey(pagesNumber);
    }

    private Integer findPagesNumber(String text) {
        Matcher m = ROOT.matcher(text);
        Integer root = null;
        while (m.find()) {
            root = Integer.parseInt(m.group(1));
        }
        if (root == null) {
            return null;
        }
        String catalog = objects.get(root);
        if (catalog == null) {
            return null;
        }
        Matcher pages = PAGES_REF.matcher(catalog);
        return pages.find() ? Integer.valueOf(pages.group(1)) : null;
    }

    private void walk(int number, float[] inheritedSize, Set<Integer> visited) {
        if (!visited.add(number)) {
            return;
        }
        String node = objects.get(number);
        if (node == null) {
            return;
        }
        float[] size = mediaBoxOf(node);
        if (size == null) {
            size = inheritedSize;
        }
        String kids = kidsOf(node);
        if (TYPE_PAGES.matcher(node).find() || (kids != null && !TYPE_PAGE.matcher(node).find())) {
            if (kids != null) {
                Matcher ref = REF.matcher(kids);
                while (ref.find()) {
                    walk(Integer.parseInt(ref.group(1)), size, visited);
                }
            }
        } else {
            pageSizes.add(size != null ? size : DEFAULT_SIZE);
        }
    }

    private String kidsOf(String node) {
        Matcher m = KIDS.matcher(node);
        if (m.find()) {
            return m.group(1);
        }
        m = KIDS_REF.matcher(node);
        if (m.find()) {
            String array = objects.get(Integer.parseInt(m.group(1)));
            if (array != null) {
                int open = array.indexOf('[');
                int close = array.lastIndexOf(']');
                if (open >= 0 && close > open) {
                    return array.substring(open + 1, close);
                }
            }
        }
        return null;
    }

    /** Without a page tree: every /Type /Page object in object-number order, MediaBox from itself or its /Parent chain. */
    private void readLoosePages() {
        TreeMap<Integer, String> sorted = new TreeMap<Integer, String>(objects);
        for (Map.Entry<Integer, String> entry : sorted.entrySet()) {
            String object = entry.getValue();
            if (!TYPE_PAGE.matcher(object).find()) {
                continue;
            }
            float[] size = mediaBoxOf(object);
            Set<Integer> visited = new HashSet<Integer>();
            visited.add(entry.getKey());
            String current = object;
            while (size == null) {
                Matcher parent = PARENT_REF.matcher(current);
                if (!parent.find()) {
                    break;
                }
                int parentNumber = Integer.parseInt(parent.group(1));
                current = objects.get(parentNumber);
                if (current == null || !visited.add(parentNumber)) {
                    break;
                }
                size = mediaBoxOf(current);
            }
            pageSizes.add(size != null ? size : DEFAULT_SIZE);
        }
    }

    /** {width, height} of the object's /MediaBox (direct or referenced array), or null. */
    private float[] mediaBoxOf(String object) {
        String box = null;
        Matcher m = MEDIA_BOX.matcher(object);
        if (m.find()) {
            box = m.group(1);
        } else {
            m = MEDIA_BOX_REF.matcher(object);
            if (m.find()) {
                String array = objects.get(Integer.parseInt(m.group(1)));
                if (array != null) {
                    int open = array.indexOf('[');
                    int close = array.lastIndexOf(']');
                    if (open >= 0 && close > open) {
                        box = array.substring(open + 1, close);
                    }
                }
            }
        }
        if (box == null) {
            return null;
        }
        String[] parts = box.trim().split("\\s+");
        if (parts.length < 4) {
            return null;
        }
        try {
            float x1 = Float.parseFloat(parts[0]);
            float y1 = Float.parseFloat(parts[1]);
            float x2 = Float.parseFloat(parts[2]);
            float y2 = Float.parseFloat(parts[3]);
            return new float[]{Math.abs(x2 - x1), Math.abs(y2 - y1)};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
