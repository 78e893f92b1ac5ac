/*
 * Reads an XML document into a Feed and its list of Entity objects. The root picks the dialect: an
 * Atom feed element, an RDF root whose items use the RSS 1.0 namespace, or anything else read as
 * RSS 2.0 in the root's own namespace. Every item is then mapped in one pass: title, link and id,
 * text, author, date, media, thumbnail and location. A url is assigned last.
 */
package com.cyvotia.app347622.feed.parser;

import com.cyvotia.app347622.feed.components.Entity;
import com.cyvotia.app347622.feed.components.Feed;
import com.cyvotia.app347622.util.DateFormats;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parses RSS 2.0, RSS 1.0 (RDF) and Atom with a namespace-aware DOM. The feed keeps the requested
 * url, every entry gets a unique url, and bad input throws.
 */
public class FeedParser extends com.cyvotia.app347622.feed.FeedParser {

    private static final String ATOM = "http://www.w3.org/2005/Atom";
    private static final String RSS1 = "http://purl.org/rss/1.0/";
    private static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";
    private static final String DC = "http://purl.org/dc/elements/1.1/";
    private static final String MEDIA = "http://search.yahoo.com/mrss/";
    private static final String GEORSS = "http://www.georss.org/georss";
    private static final String GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";
    private static final String[] ISO_FORMATS = { "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" };

    @Override
    public Feed parse(String feedUrl, InputStream in) throws SAXException, ParserConfigurationException {

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Needed for getLocalName and getNamespaceURI. Without it, elements have no local name and
        // no lookup would match.
        factory.setNamespaceAware(true);
        Element root;
        try {
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (IOException e) {
            // Wrapped so callers handle only the two declared exception types.
            throw new SAXException(e);
        }

        Feed feed = new Feed();
        feed.setUrl(feedUrl);
        List<Element> items = new ArrayList<Element>();
        boolean atom = ATOM.equals(root.getNamespaceURI()) && "feed".equals(root.getLocalName());
        String ns;
        if (atom) {
            ns = ATOM;
            feed.setTitle(text(child(root, ns, "title")));
            feed.setBaseUrl(atomLink(root, "alternate"));
            items.addAll(children(root, ns, "entry"));
        } else {
            // Plain RSS 2.0 has no namespace, so ns becomes null and children then matches only
            // elements that have no namespace.
            ns = "RDF".equals(root.getLocalName()) ? RSS1 : root.getNamespaceURI();
            Element channel = child(root, ns, "channel");
            if (channel == null)
                throw new SAXException("Not a feed: " + root.getNodeName());
            feed.setTitle(text(child(channel, ns, "title")));
            feed.setBaseUrl(text(child(channel, ns, "link")));
            // RSS 2.0 items sit in the channel, RSS 1.0 items beside it
            items.addAll(children(channel, ns, "item"));
            items.addAll(children(root, ns, "item"));
        }

        List<Entity> entries = new ArrayList<Entity>();
        Set<String> urls = new HashSet<String>();
        for (Element item : items) {
            Entity e = new Entity();
            e.setTitle(text(child(item, ns, "title")));
            String description;
            String content;
            String url;
            if (atom) {
                e.setLink(atomLink(item, "alternate"));
                url = text(child(item, ns, "id"));
                description = text(child(item, ns, "summary"));
                content = text(child(item, ns, "content"));
                // child accepts a null parent, so an entry with no author element gives a null
                // name without failing.
                e.setAuthorName(text(child(child(item, ns, "author"), ns, "name")));
                Date date = isoDate(text(child(item, ns, "published")));
                // updated is used only when published is missing or does not parse.
                e.setPubdate(date != null ? date : isoDate(text(child(item, ns, "updated"))));
                for (Element link : children(item, ns, "link")) {
                    if ("enclosure".equals(link.getAttribute("rel")))
                        setMedia(e, link.getAttribute("type"), link.getAttribute("href"));
                }
            } else {
                e.setLink(text(child(item, ns, "link")));
                url = text(child(item, ns, "guid"));
                description = text(child(item, ns, "description"));
                content = text(child(item, CONTENT, "encoded"));
                String author = text(child(item, ns, "author"));
                e.setAuthorName(author != null ? author : text(child(item, DC, "creator")));
                String pubDate = text(child(item, ns, "pubDate"));
                // A pubDate that fails RFC parsing gives null; dc:date is read only when pubDate
                // is absent.
                e.setPubdate(pubDate != null ? rfcDate(pubDate) : isoDate(text(child(item, DC, "date"))));
                for (Element enclosure : children(item, ns, "enclosure"))
                    setMedia(e, enclosure.getAttribute("type"), enclosure.getAttribute("url"));
            }
            // media:content is searched among all descendants, including inside media:group. It is
            // handled after enclosures, so its url replaces an enclosure url of the same kind.
            NodeList media = item.getElementsByTagNameNS(MEDIA, "content");
            for (int i = 0; i < media.getLength(); i++) {
                Element m = (Element) media.item(i);
                String type = m.getAttribute("type");
                // getAttribute returns an empty string for a missing attribute, so medium is used
                // when type is absent.
                setMedia(e, type.length() > 0 ? type : m.getAttribute("medium"), m.getAttribute("url"));
            }
            NodeList thumbnails = item.getElementsByTagNameNS(MEDIA, "thumbnail");
            if (thumbnails.getLength() > 0)
                e.setThumbnailUrl(blankToNull(((Element) thumbnails.item(0)).getAttribute("url")));
            String point = text(first(item, GEORSS, "point"));
            if (point != null) {
                // Example: '1.5 2.5' or '1.5,2.5' gives lat 1.5 and long 2.5. Any other count of
                // parts leaves both unset, and the geo elements are not tried.
                String[] latLong = point.split("[\\s,]+");
                if (latLong.length == 2) {
                    e.setGeoPointLat(latLong[0]);
                    e.setGeoPointLong(latLong[1]);
                }
            } else {
                e.setGeoPointLat(text(first(item, GEO, "lat")));
                e.setGeoPointLong(text(first(item, GEO, "long")));
            }

            e.setSummary(strip(description));
            // Content falls back to the raw description, then to an empty string, so it is never
            // null.
            e.setContent(content != null ? content : (description != null ? description : ""));

            // Example with feedUrl F: items with id or guid A, then A again, then one with neither
            // id nor link get the urls A, F#1 and F#2. The number is the entry's index in the
            // list.
            if (url == null)
                url = e.getLink();
            if (url == null || urls.contains(url))
                url = feedUrl + "#" + entries.size();
            urls.add(url);
            e.setUrl(url);
            entries.add(e);
        }
        feed.setEntries(entries);
        return feed;
    }

    /**
     * Only a blank or missing url, or a type outside the audio, video and image prefixes, is
     * dropped. Each later match overwrites the field it sets.
     */
    private static void setMedia(Entity e, String type, String url) {
        url = blankToNull(url);
        if (url == null || type == null)
            return;
        if (type.startsWith("audio"))
            e.setPlayableAudioUrl(url);
        else if (type.startsWith("video"))
            e.setPlayableVideoUrl(url);
        else if (type.startsWith("image"))
            e.setImageUrl(url);
    }

    /**
     * The href of the first link with the given rel; a link without rel counts as alternate.
     */
    private static String atomLink(Element parent, String rel) {
        for (Element link : children(parent, ATOM, "link")) {
            String r = link.getAttribute("rel");
            // Example: asked for alternate, a link with no rel or with rel alternate matches, and
            // rel self is skipped.
            if (rel.equals(r.length() > 0 ? r : "alternate"))
                return blankToNull(link.getAttribute("href"));
        }
        return null;
    }

    /**
     * Only direct element children are checked. A null parent gives an empty list, and a null ns
     * matches elements with no namespace.
     */
    private static List<Element> children(Element parent, String ns, String name) {
        List<Element> result = new ArrayList<Element>();
        if (parent != null) {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getLocalName())
                        && (ns == null ? n.getNamespaceURI() == null : ns.equals(n.getNamespaceURI())))
                    result.add((Element) n);
            }
        }
        return result;
    }

    private static Element child(Element parent, String ns, String name) {
        List<Element> list = children(parent, ns, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Unlike child, this searches all descendants in document order; parent must not be null.
     */
    private static Element first(Element parent, String ns, String name) {
        NodeList list = parent.getElementsByTagNameNS(ns, name);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    private static String text(Element element) {
        // getTextContent joins all descendant text, so inner markup is flattened. The result is
        // trimmed, and a blank result becomes null.
        return element == null ? null : blankToNull(element.getTextContent());
    }

    private static String blankToNull(String value) {
        return (value == null || value.trim().length() == 0) ? null : value.trim();
    }

    private static String strip(String html) {
        if (html == null)
            return null;
        // &amp; is decoded last, so '&amp;lt;' ends as '&lt;' and not '<'. Example: '<p>A &amp;
        // B</p>' becomes ' A & B ' and then 'A & B'.
        return html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
            .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }

    private static Date rfcDate(String value) {
        // SimpleDateFormat keeps parse state, so the shared rfcFormat is locked while in use. A
        // value it cannot parse gives null.
        synchronized (DateFormats.rfcFormat) {
            try {
                return DateFormats.rfcFormat.parse(value);
            } catch (ParseException e) {
                return null;
            }
        }
    }

    private static Date isoDate(String value) {
        if (value == null)
            return null;
        // Normalises the value to what the Z pattern accepts: fractional seconds are dropped, a
        // trailing Z becomes +0000, and an offset such as +05:30 becomes +0530.
        value = value.replaceFirst("\\.\\d+", "").replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        for (String format : ISO_FORMATS) {
            try {
                // A new formatter is made for each attempt, so none is shared between threads. The
                // formats are tried in order (with zone, without zone, date only), and the first
                // that parses wins.
                return new SimpleDateFormat(format, Locale.ENGLISH).parse(value);
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }
}
