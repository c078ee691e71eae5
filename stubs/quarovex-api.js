// Stand-in for the Quarovex cloud API, for local runs and tests: in-memory, no mail is sent;
// serves only what QuarovexApi calls.
//
// Start: node stubs/quarovex-api.js
// Port from env PORT (default 8787); listens on 127.0.0.1 only.

const http = require('http');
const crypto = require('crypto');

const port = Number(process.env.PORT) || 8787;

const magicTokens = new Map(); // token -> { email, used }
const sessions = new Map(); // session token -> userId
const usersByEmail = new Map(); // email -> user
const workspaces = []; // { id, userId }
const lists = []; // { id, userId, name, scope, kind, workspaceId }
const tags = new Map(); // id -> tag
const tasks = new Map(); // id -> task

const random = (bytes = 12) => crypto.randomBytes(bytes).toString('hex');

class HttpError extends Error {
  constructor(status, message) {
    super(message);
    this.status = status;
  }
}

function send(res, status, body) {
  const text = JSON.stringify(body);
  res.writeHead(status, { 'content-type': 'application/json', 'content-length': Buffer.byteLength(text) });
  res.end(text);
}

function readBody(req) {
  return new Promise((resolve, reject) => {
    const chunks = [];
    req.on('data', (chunk) => chunks.push(chunk));
    req.on('error', reject);
    req.on('end', () => {
      const text = Buffer.concat(chunks).toString('utf8');
      if (text.trim() === '') return resolve({});
      try {
        const body = JSON.parse(text);
        if (body === null || typeof body !== 'object' || Array.isArray(body)) throw new Error('not an object');
        resolve(body);
      } catch {
        reject(new HttpError(400, 'Body must be a JSON object'));
      }
    });
  });
}

function today(timezone) {
  // en-CA formats dates as yyyy-MM-dd.
  return new Date().toLocaleDateString('en-CA', { timeZone: timezone });
}

function nonEmptyString(value) {
  return typeof value === 'string' && value.trim() !== '';
}

function signIn(email) {
  let user = usersByEmail.get(email);
  if (!user) {
    user = { id: 'usr_' + random(), email, timezone: 'Europe/Helsinki' };
    usersByEmail.set(email, user);
    const workspace = { id: 'wsp_' + random(), userId: user.id };
    workspaces.push(workspace);
    lists.push({ id: 'lst_' + random(), userId: user.id, name: 'Personal', scope: 'personal', kind: 'task', workspaceId: null });
    lists.push({ id: 'lst_' + random(), userId: user.id, name: 'Family', scope: 'family', kind: 'task', workspaceId: workspace.id });
  }
  const session = random(24);
  sessions.set(session, user);
  return session;
}

function authUser(req) {
  const match = /^Bearer (.+)$/.exec(req.headers.authorization || '');
  const user = match && sessions.get(match[1]);
  if (!user) throw new HttpError(401, 'Not signed in');
  return user;
}

function owned(store, id, user, what) {
  const item = store.get(id);
  if (!item || item.userId !== user.id) throw new HttpError(404, what + ' not found');
  return item;
}

async function handle(req, res) {
  const path = new URL(req.url, 'http://localhost').pathname;
  const method = req.method;
  const body = method === 'GET' ? {} : await readBody(req);

  if (method === 'POST' && path === '/auth/magic-link') {
    if (typeof body.email !== 'string' || !body.email.includes('@')) throw new HttpError(400, 'A valid email is required');
    const token = random(24);
    magicTokens.set(token, { email: body.email.trim().toLowerCase(), used: false });
    const host = req.headers.host || `127.0.0.1:${port}`;
    return send(res, 200, {
      ok: true,
      devMagicLink: `http://${host}/auth/verify?token=${token}`,
      devAppMagicLink: `quarovex://auth?token=${token}`,
    });
  }

  if (method === 'POST' && path === '/auth/verify') {
    const magic = typeof body.token === 'string' ? magicTokens.get(body.token) : undefined;
    if (!magic || magic.used) throw new HttpError(401, 'Unknown or used sign-in link');
    magic.used = true;
    return send(res, 200, { token: signIn(magic.email) });
  }

  const user = authUser(req);
  let match;

  if (method === 'GET' && path === '/bootstrap') {
    const mine = (item) => item.userId === user.id;
    return send(res, 200, {
      user: { id: user.id, timezone: user.timezone },
      workspaces: workspaces.filter(mine).map((w) => ({ id: w.id })),
      lists: lists.filter(mine).map(({ userId, ...list }) => list),
      tags: [...tags.values()].filter(mine),
      tasks: [...tasks.values()].filter(mine),
    });
  }

  if (method === 'POST' && path === '/tasks') {
    if (!nonEmptyString(body.title)) throw new HttpError(400, 'title is required');
    const task = { ...body, id: 'tsk_' + random(), userId: user.id };
    tasks.set(task.id, task);
    return send(res, 201, { id: task.id });
  }

  if ((match = /^\/tasks\/([^/]+)$/.exec(path)) && (method === 'PATCH' || method === 'DELETE')) {
    const task = owned(tasks, match[1], user, 'Task');
    if (method === 'DELETE') {
      task.status = 'Deleted';
      return send(res, 200, task);
    }
    if (!nonEmptyString(body.title)) throw new HttpError(400, 'title is required');
    const updated = { ...body, id: task.id, userId: task.userId };
    tasks.set(task.id, updated);
    return send(res, 200, updated);
  }

  if (method === 'POST' && (match = /^\/tasks\/([^/]+)\/(complete|restore)$/.exec(path))) {
    const task = owned(tasks, match[1], user, 'Task');
    if (match[2] === 'complete') {
      Object.assign(task, { workflowStatus: 'Completed', status: 'Done' });
    } else {
      Object.assign(task, { workflowStatus: 'NoStatus', status: 'Active', completedAt: null, visibleUntil: null });
    }
    return send(res, 200, task);
  }

  if (method === 'POST' && path === '/tags') {
    if (!nonEmptyString(body.name)) throw new HttpError(400, 'name is required');
    const scope = body.scope ?? 'personal';
    if (scope !== 'personal' && scope !== 'family') throw new HttpError(400, 'scope must be personal or family');
    const date = today(user.timezone);
    const tag = {
      id: 'tag_' + random(),
      userId: user.id,
      workspaceId: body.workspaceId ?? null,
      name: body.name,
      scope,
      createdAt: date,
      updatedAt: date,
    };
    tags.set(tag.id, tag);
    return send(res, 201, tag);
  }

  if ((match = /^\/tags\/([^/]+)$/.exec(path)) && (method === 'PATCH' || method === 'DELETE')) {
    const tag = owned(tags, match[1], user, 'Tag');
    if (method === 'DELETE') {
      tags.delete(tag.id);
      return send(res, 200, { ok: true });
    }
    if (!nonEmptyString(body.name)) throw new HttpError(400, 'name is required');
    Object.assign(tag, { name: body.name, updatedAt: today(user.timezone) });
    return send(res, 200, tag);
  }

  throw new HttpError(404, 'Not found');
}

const server = http.createServer((req, res) => {
  handle(req, res).catch((error) => {
    if (error instanceof HttpError) return send(res, error.status, { error: error.message });
    send(res, 500, { error: 'Internal error' });
  });
});

server.listen(port, '127.0.0.1', () => {
  console.log(`Quarovex API stand-in on http://127.0.0.1:${port}`);
});
